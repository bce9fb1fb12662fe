package app.analytics;

/**
 * Holds resource ids as plain ints; the values are not consecutive, so each field keeps its own
 * literal.
 */
public abstract class ResourceIds {
	/**
	 * Fields are not final, so each read takes the current value at run time instead of a constant
	 * compiled into callers.
	 */
	public static int dimenRes01                       = 2131165348;
	public static int dimenRes02                       = 2131165349;
	public static int dimenRes03                       = 2131165350;
	public static int dimenRes04                       = 2131165351;
	public static int dimenRes05                       = 2131165354;
	public static int dimenRes06                       = 2131165355;
	public static int dimenRes07                       = 2131165358;
	public static int dimenRes08                       = 2131165359;
	public static int dimenRes09                       = 2131165360;
	public static int dimenRes10                       = 2131165363;
	public static int dimenRes11                       = 2131165364;
	public static int dimenRes12                       = 2131165365;
	public static int dimenRes13                       = 2131165367;
	public static int dimenRes14                       = 2131165369;
	public static int dimenRes15                       = 2131165370;
	public static int dimenRes16                       = 2131165372;
	public static int dimenRes17                       = 2131165373;
}
