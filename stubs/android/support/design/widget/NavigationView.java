// Stand-in for the Android design library's NavigationView: a vertical list with the header
// layout on top and one clickable row per item of its menu resource.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {

    private final Menu menu;
    private View header;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int headerRes = resource(context, attrs, "headerLayout");
        if (headerRes != 0) {
            header = LayoutInflater.from(context).inflate(headerRes, this, false);
            addView(header);
        }
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = resource(context, attrs, "menu");
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> select(item));
            addView(row);
        }
    }

    private static int resource(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }

    private void select(MenuItem item) {
        if (listener != null) {
            // The listener's boolean result is ignored. In the design library, true marks a
            // checkable item as checked.
            listener.onNavigationItemSelected(item);
        }
        // Closes an enclosing DrawerLayout itself after each selection; the design library's
        // NavigationView leaves closing the drawer to the listener.
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(Gravity.START);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        return index == 0 ? header : null;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
