// Stand-in for the bundled player UI's track selection popup adapter (compile-level).
package v0;

import android.widget.PopupWindow;

public class h_2 {
    public Dialog d = new Dialog();
    public int e;
    public Owner f = new Owner();

    public static class Dialog {
        public PopupWindow r_3;
    }

    public static class Owner {
        public Labels m = new Labels();
    }

    public static class Labels {
        public String[] d = new String[2];
    }
}
