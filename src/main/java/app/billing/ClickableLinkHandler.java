package app.billing;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for a TextView: a touch on a URLSpan is reported to the LinkListener with the
 * span's url instead of opening it. Touches elsewhere keep the default behaviour.
 */
public class ClickableLinkHandler extends LinkMovementMethod {

    public interface LinkListener {
        /** The finger went down on a link. */
        void onLinkPressed(String url);

        /** The finger was lifted on the link it went down on. */
        void onLinkClicked(String url, LinkSpan span);
    }

    /** The link that was touched and where it stands in the text. */
    public static class LinkSpan {
        public final URLSpan span;
        public final int start;
        public final int end;

        LinkSpan(URLSpan span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }

    private final LinkListener listener;
    private URLSpan pressed;

    public ClickableLinkHandler(LinkListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        URLSpan span = findSpan(widget, buffer, event);
        if (span == null) {
            pressed = null;
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = span;
            listener.onLinkPressed(span.getURL());
        } else if (span == pressed) {
            pressed = null;
            listener.onLinkClicked(span.getURL(), new LinkSpan(span, buffer.getSpanStart(span), buffer.getSpanEnd(span)));
        }
        return true;
    }

    private static URLSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return null;
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
