package cn.sharesdk.onekeyshare;

/**
 *  自动增加包声明接口类
 */
public final class Manifest {
    /**
     * Holds the same two permission strings as com.taltador.carcore.Manifest.permission, so a
     * change here needs the same change there.
     */
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
