/*
 * Everything but onTerminate comes from CoreApplication; the override is empty and does not call
 * super, so none of the parent's shutdown runs.
 */
package cn.sellaria.mall.chat.common.core;

/**
 * The app's own CoreApplication, as Robolectric picks it for tests by this name. Only onTerminate differs: Android
 * never calls it on a device, but Robolectric calls it after each test, and CoreApplication's System.exit there
 * would end the test JVM.
 */
public class TestCoreApplication extends CoreApplication {

    @Override
    public void onTerminate() {
    }
}
