// Stand-in for the bundled player UI's track choice (compile-level).
package v0;

public class p_2 {
    public Info a = new Info();
    public Object b;
    public String c;

    public static class Info {
        public Group b = new Group();
    }

    public static class Group {
        public int c;
    }
}
