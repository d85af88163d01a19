package privotec.masutoyo;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int icon=0x7f010000;

        private drawable() {}
    }
    public static final class id {
        public static final int aksnId=0x7f020000;
        public static final int fksnId=0x7f020001;
        public static final int fullId=0x7f020002;
        public static final int hanId=0x7f020003;
        public static final int nksnId=0x7f020004;
        public static final int partId=0x7f020005;
        public static final int thikId=0x7f020006;
        public static final int thinId=0x7f020007;
        public static final int zenId=0x7f020008;

        private id() {}
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int my_rowdata=0x7f030001;
        public static final int my_simple_spinner_dropdown_item=0x7f030002;
        public static final int my_simple_spinner_item=0x7f030003;
        public static final int mysimple_spinner_dropdown_item=0x7f030004;
        public static final int mysimple_spinner_item=0x7f030005;
        public static final int rowdata=0x7f030006;
        public static final int rowdata2=0x7f030007;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello=0x7f040001;

        private string() {}
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;

        private style() {}
    }
}
