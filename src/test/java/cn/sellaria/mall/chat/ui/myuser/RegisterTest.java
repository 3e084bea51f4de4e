/*
 * Tests the three-step registration (code screen, password screen, profile screen) and the
 * password reset, which reuses the first two screens. The mode travels as the int extra
 * "hasregister": 0 for registering and 1 for resetting. The step helpers launch a screen directly
 * with the extras its predecessor would pass, preparing backend state with call and register, so
 * each step can be tested alone. The static helpers are shared with LoginTest. MediaStoreStandIn
 * is registered as the "media" content provider, so the album and camera flows read and write real
 * image rows and PNG files.
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoCaptureActivity;
import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration in three steps and the forgotten password, through RgisterActivity, Rgister2Activity and Rgister3Activity. */
public class RegisterTest extends AppTestBase {

    static final String PHONE = "13900000001";

    /**
     * Waits for the intent the screen started, fails if it targets another class, and otherwise
     * launches it and returns the new screen with the expected type.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = waitForStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    static String title(Activity screen) {
        // The shared title bar text is what tells the register mode from the reset mode.
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Types the phone, asks for a code and types the code the SMS stand-in sent. */
    static void enterCode(Activity screen, String phone) {
        type(screen, R.id.et_login_mobile, phone);
        click(screen, R.id.getcode_txt);
        // Waiting for the success toast ensures the backend has issued the code before lastCode
        // reads it.
        waitForToast("验证码发送成功，请注意查收");
        type(screen, R.id.et_login_code, Backend.lastCode(phone));
    }

    static void toast(Activity screen, int button, String text) {
        // Resetting first means an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(screen, button);
        waitForToast(text);
    }

    /** Opens one of Rgister3's list dialogs and taps the rows given (for the city: province row, then city row). */
    static void pick(Activity screen, int field, int... rows) {
        click(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row i of rows goes to lists[i], so at most two rows may be given. Single-list dialogs
        // such as height and weight take their one row from the view with the province_listview
        // id.
        int[] lists = {R.id.province_listview, R.id.city_listview};
        for (int i = 0; i < rows.length; i++) {
            ListView list = (ListView) dialog.findViewById(lists[i]);
            // The row index is passed as both position and id, with no item view.
            list.performItemClick(null, rows[i], rows[i]);
        }
        // Runs what the item clicks posted, so the field shows the choice before the caller reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    static void dialogChoice(Activity screen, int field, int choice) {
        // The choice ids are reused across dialogs: on the avatar dialog man_txt and woman_txt are
        // the album and the camera, as the comments at those calls say.
        click(screen, field);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through LoginActivity and returns what the login stored. */
    static Login logIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_mobile, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.bt_login_commit);
        // Fails unless the main screen opens, so a returned Login always comes from a successful
        // login.
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        return LoginCache.getLogin();
    }

    private static RgisterActivity codeScreen(int mode) {
        // mode goes into the int extra hasregister: 0 registers and 1 resets, as the tests below
        // use it.
        return launch(new Intent(RuntimeEnvironment.getApplication(), RgisterActivity.class).putExtra("hasregister", mode));
    }

    private Intent step2(int mode, String phone) {
        // Has the backend send a real code, so the intent carries one the backend will accept,
        // just as step one passes it on.
        call("/hd_api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"sendMessage\",\"phone\":\"" + phone + "\"}");
        return new Intent(RuntimeEnvironment.getApplication(), Rgister2Activity.class)
                .putExtra("hasregister", mode).putExtra("phone", phone).putExtra("code", Backend.lastCode(phone));
    }

    private Rgister3Activity step3(String phone) {
        // Creates the account, looks up its uid and saves it in LoginCache, which matches the
        // state step two leaves, then opens the profile screen with that uid.
        register(phone, "secret1");
        String uid = call("/hd_api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"isRegister\",\"phone\":\""
                + phone + "\"}").getAsJsonObject("data").get("uid").getAsString();
        LoginCache.saveUid(uid);
        return launch(new Intent(RuntimeEnvironment.getApplication(), Rgister3Activity.class).putExtra("uid", uid));
    }

    @Test
    public void stepOneSendsAndChecksTheCodeOfANewPhone() {
        LoginChooseActivity chooser = launch(LoginChooseActivity.class);
        click(chooser, R.id.phonelogin_btn);
        LoginActivity login = next(chooser, LoginActivity.class);
        click(login, R.id.register_txt);
        RgisterActivity step1 = next(login, RgisterActivity.class);
        assertEquals("账户注册", title(step1));
        // the window manager shows the screen (Robolectric adds its window as not visible), so the countdown runs
        step1.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        enterCode(step1, PHONE);
        TextView getCode = (TextView) step1.findViewById(R.id.getcode_txt);
        assertFalse(getCode.isEnabled());
        try {
            Thread.sleep(1100); // the countdown measures wall-clock seconds
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Once a real second has passed, idling lets the countdown tick once: 60 seconds minus one
        // gives 59s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59s", getCode.getText().toString());
        click(step1, R.id.bt_login_commit);
        Intent intent = waitForStarted(step1);
        assertEquals(Rgister2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PHONE, intent.getStringExtra("phone"));
        assertEquals(Backend.lastCode(PHONE), intent.getStringExtra("code"));
        // A default of -1 makes a missing extra fail, since register mode must arrive as 0.
        assertEquals(0, intent.getIntExtra("hasregister", -1));
    }

    @Test
    public void stepTwoCreatesTheAccountWithThePassword() {
        Rgister2Activity step2 = launch(step2(0, PHONE));
        assertEquals("账户注册", title(step2));
        type(step2, R.id.et_password, "secret1");
        type(step2, R.id.et_password_again, "secret1");
        click(step2, R.id.bt_login_commit);
        Intent intent = waitForStarted(step2);
        assertEquals(Rgister3Activity.class.getName(), intent.getComponent().getClassName());
        // Step two saved the new uid and passed the same value on.
        assertEquals(LoginCache.getUid(), intent.getStringExtra("uid"));
        // Logging in with the new password yields that same id.
        assertEquals(LoginCache.getUid(), logIn(PHONE, "secret1").getId());
    }

    @Test
    public void stepThreeSavesTheProfileWithAnAlbumAvatarThenTheUserLogsIn() throws Exception {
        // Registered under the "media" authority that MediaStore URIs use, before the profile
        // screen can query it.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // One 640x480 photo in the album for the picker to offer.
        media.photo("album.png", 640, 480);
        Rgister3Activity step3 = step3(PHONE);
        dialogChoice(step3, R.id.head_img, R.id.man_txt); // 打开相册
        type(step3, R.id.nickname_edt, "小杨");
        dialogChoice(step3, R.id.persongender_txt, R.id.woman_txt);
        pick(step3, R.id.personincity_txt, 22, 0); // provinces in code order: the 23rd, its first city
        assertEquals("四川省成都市", ((TextView) step3.findViewById(R.id.personincity_txt)).getText().toString());
        // Row 135 is saved as height 175 and row 45 as weight 65, as the assertions below show.
        pick(step3, R.id.personheight_txt, 135);
        pick(step3, R.id.personweight_txt, 45);
        click(step3, R.id.bt_login_commit);
        Intent intent = waitForStarted(step3);
        // Saving the profile leads back to the login screen, not to the main screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Login user = logIn(PHONE, "secret1");
        assertEquals("小杨", user.getNickname());
        // The woman choice is stored as sex "1".
        assertEquals("1", user.getSex());
        assertEquals("四川省", user.getProvince());
        assertEquals("成都市", user.getCity());
        assertEquals("175", user.getTall());
        assertEquals("65", user.getWeight());
        // The avatar was uploaded and is served from the backend's files path.
        assertTrue(user.getHeadimgurl().startsWith(backend.baseUrl() + "/files/avatar_"));
    }

    @Test
    public void stepThreeTakesTheAvatarFromTheCamera() throws Exception {
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Rgister3Activity step3 = step3(PHONE);
        dialogChoice(step3, R.id.head_img, R.id.woman_txt); // 拍照
        Intent capture = waitForStarted(step3);
        // Setup with the intent the profile screen started lets PhotoCaptureActivity run its own
        // start, which asks a camera app for the picture.
        ActivityController<PhotoCaptureActivity> camera = Robolectric.buildActivity(PhotoCaptureActivity.class, capture).setup();
        // the camera app writes its photo where it was told, and answers OK
        Intent asked = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The photo goes to the Uri the capture intent named, and its row gets the 800x600 size.
        media.write((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 800, 600);
        shadowOf(camera.get()).receiveResult(asked, Activity.RESULT_OK, null);
        type(step3, R.id.nickname_edt, "阿明");
        // Province row 8 and row 10 of its second list, which holds districts.
        pick(step3, R.id.personincity_txt, 8, 10); // a municipality lists its districts
        click(step3, R.id.bt_login_commit);
        assertEquals(LoginActivity.class.getName(), waitForStarted(step3).getComponent().getClassName());
        Login user = logIn(PHONE, "secret1");
        assertEquals("上海市", user.getProvince());
        assertEquals("浦东新区", user.getCity());
        assertTrue(user.getHeadimgurl().startsWith(backend.baseUrl() + "/files/avatar_"));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        register(PHONE, "secret1");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgetpass_txt);
        RgisterActivity step1 = next(login, RgisterActivity.class);
        assertEquals("忘记密码", title(step1));
        enterCode(step1, PHONE);
        click(step1, R.id.bt_login_commit);
        Rgister2Activity step2 = next(step1, Rgister2Activity.class);
        assertEquals("忘记密码", title(step2));
        type(step2, R.id.et_password, "newpass1");
        type(step2, R.id.et_password_again, "newpass1");
        click(step2, R.id.bt_login_commit);
        assertEquals(LoginActivity.class.getName(), waitForStarted(step2).getComponent().getClassName());
        assertNotNull(logIn(PHONE, "newpass1"));
    }

    @Test
    public void codeScreenChecksThePhoneTheCodeAndWhetherThePhoneIsRegistered() {
        register(PHONE, "secret1");
        RgisterActivity register = codeScreen(0);
        type(register, R.id.et_login_mobile, "1390000000");
        toast(register, R.id.bt_login_commit, "请确认手机号码是否正确");
        type(register, R.id.et_login_mobile, PHONE);
        toast(register, R.id.bt_login_commit, "请输入手机验证码");
        enterCode(register, PHONE);
        // Chooses a wrong code that surely differs from the real one: 000001 when the issued code
        // happens to be 000000, otherwise 000000.
        type(register, R.id.et_login_code, Backend.lastCode(PHONE).equals("000000") ? "000001" : "000000");
        toast(register, R.id.bt_login_commit, "短信验证码输入错误");
        type(register, R.id.et_login_code, Backend.lastCode(PHONE));
        // A correct code for a phone that is already registered is refused in register mode.
        toast(register, R.id.bt_login_commit, "该手机号已被注册");

        RgisterActivity reset = codeScreen(1);
        type(reset, R.id.et_login_mobile, "12345");
        // Sending to a five-digit number fails, and the get-code button must stay enabled so the
        // user can try again.
        toast(reset, R.id.getcode_txt, "验证码发送失败");
        assertTrue(reset.findViewById(R.id.getcode_txt).isEnabled());
        // A fresh screen, so the failed send leaves no state behind for the next check.
        reset = codeScreen(1);
        // 13900000002 was never registered, so reset mode refuses it after a valid code.
        enterCode(reset, "13900000002");
        toast(reset, R.id.bt_login_commit, "该手机号未被注册，不能重置密码");
    }

    @Test
    public void passwordAndProfileStepsCheckTheirInputs() {
        Rgister2Activity step2 = launch(step2(0, PHONE));
        // Surrounding spaces do not count: abc12 has five characters, below the minimum of six.
        type(step2, R.id.et_password, " abc12 ");
        type(step2, R.id.et_password_again, " abc12 ");
        toast(step2, R.id.bt_login_commit, "请输入至少6位长度密码");
        type(step2, R.id.et_password, "abc123");
        // The second entry differs only by a trailing space and still counts as a mismatch.
        type(step2, R.id.et_password_again, "abc123 ");
        toast(step2, R.id.bt_login_commit, "两次密码不一致，请检查");

        Rgister3Activity step3 = step3("13900000002");
        type(step3, R.id.nickname_edt, "  ");
        toast(step3, R.id.bt_login_commit, "请输入昵称");
        type(step3, R.id.nickname_edt, "小杨");
        toast(step3, R.id.bt_login_commit, "请选择常驻城市，否则可能收不到礼物");
        pick(step3, R.id.personincity_txt, 1, 0);
        // Choosing only another province after province 1 with city 0 leaves the city empty, so
        // saving still asks for it.
        pick(step3, R.id.personincity_txt, 2); // another province clears the city
        // the dialog's content is scaled from the design like the screens (item_register_city: padding 12dp)
        View content = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // 12dp in pixels at this density, before the layout's scaling.
        int declared = Math.round(12 * step3.getResources().getDisplayMetrics().density);
        assertEquals(com.zhy.autolayout.config.AutoLayoutConifg.getInstance().scaleWidth(step3, declared), content.getPaddingLeft());
        ShadowDialog.getLatestDialog().dismiss();
        toast(step3, R.id.bt_login_commit, "请选择常驻城市，否则可能收不到礼物");
    }

    /** MediaStore's images as the device keeps them: rows in a table, each photo a file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * An in-memory SQLite database from create(null), so the rows last only as long as this
         * provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " mime_type TEXT, width INTEGER, height INTEGER, date_added INTEGER)");
            return true;
        }

        void photo(String name, int width, int height) throws Exception {
            // Inserts a row named after the file, then writes a blank PNG of the given size to the
            // path insert chose for it.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            write(insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), width, height);
        }

        void write(Uri photo, int width, int height) throws Exception {
            // A Uri that ends in a row id selects just that row, so moveToFirst lands on this
            // photo.
            Cursor row = query(photo, null, null, null, null);
            row.moveToFirst();
            FileOutputStream out = new FileOutputStream(row.getString(row.getColumnIndex("_data")));
            // A blank ARGB bitmap is enough, since only the file and its size are read back.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ContentValues size = new ContentValues();
            size.put("width", width);
            size.put("height", height);
            // The size is written straight to the table because this provider's update() changes
            // nothing.
            db.update("images", size, "_id = ?", new String[]{photo.getLastPathSegment()});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Files go to a DCIM folder under the app's external files directory, named by the
            // row's display name.
            File dcim = new File(getContext().getExternalFilesDir(null), "DCIM");
            dcim.mkdirs();
            values.put("_data", new File(dcim, values.getAsString("_display_name")).getPath());
            // date_added is kept in seconds.
            values.put("date_added", System.currentTimeMillis() / 1000);
            // Appending the new row id gives the photo its own content Uri.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // More than three path segments means the Uri ends in a row id:
            // external/images/media/5 has four segments, the collection Uri three.
            boolean one = uri.getPathSegments().size() > 3;
            return db.query("images", columns, one ? "_id = ?" : selection,
                    one ? new String[]{uri.getLastPathSegment()} : args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes only by the Uri's id; the selection and its arguments are ignored.
            return db.delete("images", "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Always reports that no rows changed.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }
    }
}
