/*
 * Holds a fixed set of integer values as public static fields that are not final, so any code can
 * read them through the class name and can also reassign them at run time.
 */
package app.analytics;

/**
 * Declared abstract with only static members, so it cannot be instantiated and is used only
 * through its static fields.
 */
public abstract class ResourceIds {
	public static int sdkBg                            = 2131165348;
	public static int sdkBgCenter                      = 2131165349;
	public static int sdkBgFooter                      = 2131165350;
	public static int sdkBgHeader                      = 2131165351;
	public static int sdkBgViewOnly                    = 2131165354;
	public static int sdkBgViewOnly2                   = 2131165355;
	public static int sdkIcBack                        = 2131165358;
	public static int sdkIcClock                       = 2131165359;
	public static int sdkIcClose                       = 2131165360;
	public static int sdkIcEmail                       = 2131165363;
	public static int sdkIcEye                         = 2131165364;
	public static int sdkIcEyeFocus                    = 2131165365;
	public static int sdkIcFb                          = 2131165367;
	public static int sdkIcGoogle                      = 2131165369;
	public static int sdkIcGuest                       = 2131165370;
	public static int sdkIcPass                        = 2131165372;
	public static int sdkIcUser                        = 2131165373;
}
