package aldaza.com;

import android.app.Application;

/**
 * 远程协助模块的 Application（MyApplication 继承它）。
 */
public class GNApplication extends Application {
}
