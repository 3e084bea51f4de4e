/*
 * Collects the profile of a user finishing registration (nickname, optional avatar, gender, home
 * province and city, height and weight) and posts it to the server through the inherited remote
 * helper. initWidget loads provinces from CityDao and builds the height and weight choice lists,
 * then creates the adapters that the picker dialogs display. Each picker is an AsDialog that
 * writes its choice into a TextView or into selectcity/selectcity2, and submitUserInfo later reads
 * those same views and fields back. On commit, a chosen avatar is uploaded first and the profile
 * update runs from that upload's callback. A successful update then leads either to the login
 * screen or to an openid login that opens MainActivity.
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.City;
import cn.sellaria.mall.chat.bean.entity.Province;
import cn.sellaria.mall.chat.bean.request.LoginRequest;
import cn.sellaria.mall.chat.bean.request.UserRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginApi;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.gallery.display.UniversalImageDisplayer;
import cn.sellaria.mall.chat.common.tools.gallery.lifecycle.ImageLoaderLifecycle;
import cn.sellaria.mall.chat.common.tools.utils.ItemAdapter;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.myuser.city.CityDao;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.yang.BitmapEncoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class Rgister3Activity extends CoreActivity {

    @BindView(id = R.id.nickname_edt)
    private EditText nickname_edt;

    @BindView(click = true, id = R.id.head_img)
    private ImageView head_img;

    @BindView(click = true, id = R.id.persongender_txt)
    private TextView persongender_txt;//性别

    @BindView(click = true, id = R.id.personincity_txt)
    private TextView personincity_txt;//常驻城市

    @BindView(click = true, id = R.id.personheight_txt)
    private TextView personheight_txt;//身高

    @BindView(click = true, id = R.id.personweight_txt)
    private TextView personweight_txt;//体重

    @BindView(click = true, id = R.id.bt_login_commit)
    private Button bt_login_commit;

    //常住地区信息
    private CityDao cityDao;
    /**
     * Replaced wholesale by initWidget with the provinces from CityDao, so provinceAdapter has to
     * be built after that assignment to show them.
     */
    private List<Province> provinceList = new ArrayList<Province>();
    /**
     * Holds the cities of the currently picked province. The province click handler reassigns this
     * field and passes the new list to cityAdapter, so the city click handler indexes the same
     * list the user sees.
     */
    private List<City> cityList = new ArrayList<City>();

    private ItemAdapter<Province> provinceAdapter;
    private ItemAdapter<City> cityAdapter;

    private ItemAdapter<String> heightAdapter;
    /**
     * Filled by initWidget with 180 labels, "40CM" through "219CM". submitUserInfo depends on the
     * two-letter unit suffix.
     */
    private List<String> heightList = new ArrayList<String>();

    private ItemAdapter<String> weightAdapter;
    /**
     * Filled by initWidget with 200 labels, "20KG" through "219KG", each ending in a two-letter
     * unit that submitUserInfo strips.
     */
    private List<String> weightList = new ArrayList<String>();

    /**
     * Holds whichever picker is open. Each show method replaces it, and the click handlers inside
     * close it through this field.
     */
    private AsDialog asDialog;

    /**
     * Province name chosen in the city picker. Empty means none is chosen, and commit is refused.
     */
    private String selectcity = "";
    /**
     * City name within selectcity. It is cleared whenever a province is tapped, so commit stays
     * blocked until a city is also tapped.
     */
    private String selectcity2 = "";

    /**
     * List positions that the height and weight pickers scroll to on opening. initWidget sets them
     * to the entries for 165CM and 60KG.
     */
    private int heightkey = 0;
    private int weightkey = 0;

    @BindData(key = "uid")
    private String uid;

    /**
     * Read after a successful profile update to choose between returning to LoginActivity and
     * logging in by openid.
     */
    @BindData(key = "openid")
    private String openid;

    /**
     * Scaled avatar picked by the user. When it is non-null, commit uploads it before submitting
     * the profile.
     */
    private Bitmap headbmp;

    @Override
    public void initWidget() {
        super.initWidget();
        cityDao = new CityDao(this.activity);
        provinceList = cityDao.getProvinces();
        // Index i maps to i + 40 cm, so heights run from 40 to 219. 165 cm lands at index 125,
        // which is stored in heightkey.
        for (int i = 0; i < 180; i++) {
            if (i + 40 == 165)
                heightkey = i;
            heightList.add((i + 40) + "CM");
        }
        // Index i maps to i + 20 kg, giving 20 to 219 kg. 60 kg sits at index 40, which is stored
        // in weightkey.
        for (int i = 0; i < 200; i++) {
            if (i + 20 == 60) {
                weightkey = i;
            }
            weightList.add((i + 20) + "KG");
        }
        // Must run after the lists are filled and provinceList is reassigned, because the adapters
        // are constructed over these list objects.
        initAdapters();
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are requested here, so the grant and deny callbacks below have
        // nothing to do.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_rgister3);
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.bt_login_commit:
                // The checks run in order: first a nickname that is empty after trimming, then a
                // missing province or city. Nothing is sent unless both pass.
                if (nickname_edt.getText().toString().trim().length() < 1) {
                    activity.showToast("请输入昵称");
                } else if (selectcity.equals("") || selectcity2.equals("")) {
                    activity.showToast("请选择常驻城市，否则可能收不到礼物");
                } else {
                    // With an avatar, uploadAvatar calls submitUserInfo from its response
                    // callback, so the profile update is sent only after the upload reply arrives.
                    if (headbmp != null) {
                        uploadAvatar();
                    } else {
                        submitUserInfo();
                    }

                }
                break;
            case R.id.head_img:
                showPhotoDialog();
                break;
            case R.id.persongender_txt://性别
                showGenderDialog();
                break;
            case R.id.personincity_txt://常住城市
                showCityDialog();
                break;
            case R.id.personheight_txt://身高
                showHeightDialog();
                break;
            case R.id.personweight_txt://体重
                showWeightDialog();
                break;

        }
    }

    /**
     * Receives the results of both the album flow and the camera flow opened in showPhotoDialog
     * (request codes 1001 and 1000) and handles them the same way.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first returned photo is used, since the album is opened with
                // openGallerySingle.
                String path = resultList.get(0).getPhotoPath();
                if (path != null) {
                    // Replaces any earlier avatar, and the preview shows the same 300x300 bitmap
                    // that will be uploaded.
                    headbmp = decodeScaledBitmap(path, 300, 300);
                    head_img.setImageBitmap(headbmp);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failure only shows the library's message, and headbmp keeps any earlier choice.
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 按目标尺寸采样解码图片，再缩放到目标宽高
     */
    private Bitmap decodeScaledBitmap(String pathName, int dstWidth,
                                      int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight and allocates no pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //只读取图片尺寸
        BitmapFactory.decodeFile(pathName, options);
        int w = options.outWidth;
        int h = options.outHeight;

        float widthScale = 0;
        float heightScale = 0;
        // Both ratios stay 0 when the image already fits inside the target in both directions.
        // BitmapFactory treats an inSampleSize of 0 as 1, meaning full resolution.
        if (w > dstWidth || h > dstHeight) {
            widthScale = (float) w / (float) dstWidth;
            heightScale = (float) h / (float) dstHeight;
        }

        options.inJustDecodeBounds = false;
        // Takes the larger ratio, truncated to an int. For example, a 1200x900 photo against
        // 300x300 gives ratios 4.0 and 3.0, so inSampleSize is 4 and the decode is about 300x225.
        // BitmapFactory rounds other values down to a power of two, so a 1000x1000 image (ratio
        // 3.33, truncated to 3) decodes at half size.
        options.inSampleSize = (int) Math.max(widthScale, heightScale);

        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
                BitmapFactory.decodeFile(pathName, options));
        // createScaledBitmap then stretches the result to exactly dstWidth x dstHeight without
        // keeping the aspect ratio. The 300x225 example becomes 300x300, and an image smaller than
        // the target is enlarged.
        return Bitmap.createScaledBitmap(weak.get(), dstWidth, dstHeight, true);
    }


    private void uploadAvatar() {
        //网络请求上传头像
        String headimg = BitmapEncoder.toBase64(headbmp);
        // If encoding yields nothing, the method returns without calling submitUserInfo, so that
        // commit tap sends no request at all.
        if (headimg == null || headimg.equals("")) return;
        // The upload uses the "mine" namespace and carries the image inline as a Base64 string,
        // declared with the extension png.
        UserRequest userRequest = new UserRequest();
        userRequest.setNamespace("mine");
        userRequest.setType("uploadAvatar");
        userRequest.setHead_image_extension("png");
        userRequest.setImage_base64_str(headimg);
        remote.queryForLoading(userRequest, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse o) {
                // The callback does not check the response code, so the profile update goes ahead
                // after any response this callback receives.
                KJLoger.d("注册", "========上传头像=====" + o.getMsg());
                submitUserInfo();
            }
        });
    }

    private void initImageLoader(Context context) {
        // Sets up the global ImageLoader with these settings: lowered thread priority, one cached
        // size per image in memory, and a disk cache with MD5-derived file names capped at 50 MB
        // (50 * 1024 * 1024 bytes). It also serves the newest requests first (LIFO) and writes
        // debug logs.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    private void loginByOpenId(String openid) {
        // Logs in with the openid given to this screen and also sends this device's JPush
        // registration id.
        LoginApi loginApi = new LoginApi();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNamespace("hd");
        loginRequest.setType("getUserInfoByOpenId");
        loginRequest.setOpen_id(openid);
        loginRequest.setJpush_reg_id(JPushInterface.getRegistrationID(this));
        loginApi.updateLogin(loginRequest, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse o) {
                KJLoger.d("登录", o.getMsg() + "=====微信登录=======" + o.getCode());
                // MainActivity is started only on success. CLEAR_TOP removes any activities above
                // an existing MainActivity in the task, and finish() closes this screen. On
                // failure the user stays here and only the log line is written.
                if (LoginResponse.isSuccess(o)) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 提交用户信息
     */
    private void submitUserInfo() {
        UserRequest userRequest = new UserRequest();
        userRequest.setNamespace("mine");
        userRequest.setType("updateUserInfo");
        userRequest.setNick_name(nickname_edt.getText().toString().trim());
        // Any text other than 男 is sent as "1", including whatever the view shows when the gender
        // picker was never used.
        if (persongender_txt.getText().toString().equals("男")) {
            userRequest.setSex("0");
        } else {
            userRequest.setSex("1");
        }
        userRequest.setProvince(selectcity);
        userRequest.setCity(selectcity2);
        String tall = personheight_txt.getText().toString().trim();
        String weight = personweight_txt.getText().toString().trim();
        // Removes the two-character unit, so "165CM" becomes "165" and "60KG" becomes "60". An
        // empty field is left empty.
        if (tall.length() > 0)
            tall = tall.substring(0, tall.length() - 2);
        if (weight.length() > 0)
            weight = weight.substring(0, weight.length() - 2);
        userRequest.setTall(tall);
        userRequest.setWeight(weight);
        remote.queryForLoading(userRequest, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse o) {
                KJLoger.d("注册", o.getCode() + "========完善信息=====" + o.getMsg());
                // A failed update does nothing beyond the log line, so the user stays on this
                // screen and can commit again.
                if (GeneralResponse.isSuccess(o)) {
                    // With no openid, the user goes back to LoginActivity; with an openid,
                    // loginByOpenId logs in by openid and opens MainActivity.
                    if (openid == null || openid.length() < 1) {
                        Intent intent1 = new Intent(activity, LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Together with CLEAR_TOP, SINGLE_TOP lets an existing LoginActivity at
                        // the top receive the intent instead of being recreated.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent1);
                    } else {
                        //登录
                        loginByOpenId(openid);
                    }
                }
            }
        });
    }


    /**
     * 选择 性别
     */
    private void showGenderDialog() {
        // initSetting receives the dialog's window, and the listeners are attached to views found
        // in it. Each option writes its label into persongender_txt, which submitUserInfo later
        // maps to the sex code.
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_register_gender) {
            @Override
            public void initSetting(Window window) {
                TextView cancel_txt = (TextView) window.findViewById(R.id.cancel_txt);
                TextView man_txt = (TextView) window.findViewById(R.id.man_txt);
                TextView woman_txt = (TextView) window.findViewById(R.id.woman_txt);
                man_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        persongender_txt.setText("男");
                        asDialog.close();
                    }
                });
                woman_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        persongender_txt.setText("女");
                        asDialog.close();
                    }
                });
                cancel_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });
            }
        };
        asDialog.open();
    }

    /**
     * 选择 常驻 城市
     */
    private void showCityDialog() {
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_register_city) {
            @Override
            public void initSetting(Window window) {
                TextView cancel_txt = (TextView) window.findViewById(R.id.cancel_txt);
                ListView province_listview = (ListView) window.findViewById(R.id.province_listview);
                ListView city_listview = (ListView) window.findViewById(R.id.city_listview);
                province_listview.setAdapter(provinceAdapter);
                city_listview.setAdapter(cityAdapter);
                province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking a province clears the city, so an earlier city can never be
                        // paired with a new province.
                        selectcity = provinceList.get(i).getProvince();
                        selectcity2 = "";
                        cityList.clear();
                        // Province-level entries whose name ends in 市 list the child areas of
                        // their first city. Other provinces list the child areas under the
                        // province code. The first branch requires getCities to return at least
                        // one entry.
                        if (selectcity.endsWith("市")) {
                            //以“市”结尾的省级地区取其第一个城市的下级列表
                            cityList = cityDao.getCities(provinceList.get(i).getsCode());
                            cityList = cityDao.getChildAreas(cityList.get(0).getsCode());
                        } else {
                            cityList = cityDao.getChildAreas(provinceList.get(i).getsCode());
                        }
                        // The adapter receives the new list object, and the city click handler
                        // below reads from that same cityList.
                        cityAdapter.setItems(cityList);
                    }
                });
                city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        selectcity2 = cityList.get(i).getCityName();
                        // Province and city are joined with no separator. This view changes only
                        // here, so tapping a province and then cancelling leaves the old text on
                        // screen while selectcity2 is empty, and commit is refused.
                        personincity_txt.setText(selectcity + selectcity2);
                        asDialog.close();
                    }
                });
                cancel_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });
            }
        };
        asDialog.open();
    }

    /**
     * 选择 身高
     */
    private void showHeightDialog() {
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_register_height2weight) {
            @Override
            public void initSetting(Window window) {
                TextView cancel_txt = (TextView) window.findViewById(R.id.cancel_txt);
                // The height and weight pickers share one layout, and its single list has the id
                // province_listview.
                ListView province_listview = (ListView) window.findViewById(R.id.province_listview);
                province_listview.setAdapter(heightAdapter);
                province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        personheight_txt.setText(heightList.get(i));
                        asDialog.close();
                    }
                });
                // Scrolls the list to 165CM (index 125) so the default is in view. It does not
                // pick a value: personheight_txt changes only when an item is tapped.
                province_listview.setSelection(heightkey);

                cancel_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });
            }
        };
        asDialog.open();
    }

    /**
     * 选择 体重
     */
    private void showWeightDialog() {
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_register_height2weight) {
            @Override
            public void initSetting(Window window) {
                TextView cancel_txt = (TextView) window.findViewById(R.id.cancel_txt);
                ListView province_listview = (ListView) window.findViewById(R.id.province_listview);
                // Shares the height picker's layout but binds the weight labels, so taps index
                // weightList.
                province_listview.setAdapter(weightAdapter);
                province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        personweight_txt.setText(weightList.get(i));
                        asDialog.close();
                    }
                });
                // As in the height picker, this only scrolls to index 40, the 60KG entry, without
                // choosing it.
                province_listview.setSelection(weightkey);
                cancel_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });
            }
        };
        asDialog.open();
    }


    /**
     * All four adapters bind each item's text into cityname_txt in one shared row layout. Province
     * and city rows show names, while height and weight rows show the unit labels.
     */
    private void initAdapters() {
        provinceAdapter = new ItemAdapter<Province>(activity, provinceList, R.layout.item_register_cityselect, new ItemAdapter.ViewBinder<Province>() {
            @Override
            public void bindView(View view, List<Province> datas, int index) {
                ((TextView) view.findViewById(R.id.cityname_txt)).setText(datas.get(index).getProvince());
            }
        });
        // Starts on the initially empty cityList. The province click handler later supplies real
        // items through setItems.
        cityAdapter = new ItemAdapter<City>(activity, cityList, R.layout.item_register_cityselect, new ItemAdapter.ViewBinder<City>() {
            @Override
            public void bindView(View view, List<City> datas, int index) {
                ((TextView) view.findViewById(R.id.cityname_txt)).setText(datas.get(index).getCityName().toString());
            }
        });

        heightAdapter = new ItemAdapter<String>(activity, heightList, R.layout.item_register_cityselect, new ItemAdapter.ViewBinder<String>() {
            @Override
            public void bindView(View view, List<String> datas, int index) {
                ((TextView) view.findViewById(R.id.cityname_txt)).setText(datas.get(index).toString());
            }
        });
        weightAdapter = new ItemAdapter<String>(activity, weightList, R.layout.item_register_cityselect, new ItemAdapter.ViewBinder<String>() {
            @Override
            public void bindView(View view, List<String> datas, int index) {
                ((TextView) view.findViewById(R.id.cityname_txt)).setText(datas.get(index).toString());
            }
        });

    }

    /**
     * 选择头像
     */
    private void showPhotoDialog() {
        // GalleryFinal is initialized again on every call, with the same displayer, theme and
        // function settings, before the chooser dialog opens.
        ThemeConfig theme = ThemeConfig.DEFAULT;
        final UniversalImageDisplayer mUniversalImageLoader = new UniversalImageDisplayer();
        ImageLoaderLifecycle mImageLoaderLifecycle = new ImageLoaderLifecycle(false, true);
        final FunctionConfig functionConfig = new FunctionConfig.Builder()
                .b(true)
                .a(true)
                .c(true)
                .build();
        GalleryFinal.init(new CoreConfig.Builder(activity, mUniversalImageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(mImageLoaderLifecycle)
                .setNoAnimcation(true)
                .build());
        // Reuses the gender dialog layout and relabels its two options as "open album" and "take
        // photo". Both send their results to mOnHanlderResultCallback.
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_register_gender) {
            @Override
            public void initSetting(Window window) {
                TextView cancel_txt = (TextView) window.findViewById(R.id.cancel_txt);
                TextView man_txt = (TextView) window.findViewById(R.id.man_txt);
                TextView woman_txt = (TextView) window.findViewById(R.id.woman_txt);
                man_txt.setText("打开相册");
                woman_txt.setText("拍照");
                man_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GalleryFinal.openGallerySingle(1001, functionConfig, mOnHanlderResultCallback);
                        asDialog.close();
                    }
                });
                woman_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GalleryFinal.openCamera(1000, functionConfig, mOnHanlderResultCallback);
                        asDialog.close();
                    }
                });
                cancel_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                    }
                });
            }
        };
        asDialog.open();
        // Runs synchronously right after open(), so the image loader is configured before the user
        // can tap either source.
        initImageLoader(this);
    }
}
