/*
 * Loads the farm images once from app resources, keeps them in public fields, and turns a
 * FarmStateBean into eight positioned TianBean tiles. The constructor decodes the bitmaps and then
 * wraps eight animal and shui* sheets in AnimatedSprite objects that share those same Bitmap
 * objects. initTianList gives each tile a fixed slot position and derives its numeric farm type
 * through farmType. farmProduct and farmAnimal then map a product name plus that type to the image
 * or sprite for the tile. recycleBitmap frees the shared bitmaps, so it must come after the last
 * draw that uses this object or any of its sprites.
 */
package cn.sellaria.mall.chat.ui.farms.farmlogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmStateBean;
import cn.sellaria.mall.chat.bean.entity.FarmStateInfoitemBean;
import cn.sellaria.mall.chat.bean.entity.TianBean;

import java.util.ArrayList;
import java.util.List;

public class FarmBitMap {
    //////初始化坐标开始/////
    private int slot1X = 267;
    private int slot1Y = 276;
    private int slot2X = 70;
    private int slot2Y = 386;
    private int slot3X = 465;
    private int slot3Y = 388;
    private int slot4X = 270;
    private int slot4Y = 500;
    private int slot5X = 662;
    private int slot5Y = 500;
    private int slot6X = 466;
    private int slot6Y = 612;
    private int slot7X = 860;
    private int slot7Y = 610;
    private int slot8X = 662;
    private int slot8Y = 722;
    /////图片开始//////
    public Bitmap farmbg;
    public Bitmap havereclamationbmp;
    public Bitmap noreclamationbmp;
    public Bitmap nolifebmp;
    public Bitmap hdwalkbmp;
    public Bitmap hdrunbmp;
    public Bitmap hdbikebmp;
    public Bitmap usermorenbmp;
    public Bitmap useractionbmp;
    public Bitmap userbgbmp;
    public Bitmap hdbmp;
    public Bitmap plant_apple0_bmp;
    public Bitmap plant_apple1_bmp;
    public Bitmap plant_apple2_bmp;
    public Bitmap plant_li0_bmp;
    public Bitmap plant_li1_bmp;
    public Bitmap plant_li2_bmp;
    public Bitmap plant_mihoutao0_bmp;
    public Bitmap plant_mihoutao1_bmp;
    public Bitmap plant_mihoutao2_bmp;
    public Bitmap plant_lizi0_bmp;
    public Bitmap plant_lizi1_bmp;
    public Bitmap plant_lizi2_bmp;
    public Bitmap plant_huolongguo0_bmp;
    public Bitmap plant_huolongguo1_bmp;
    public Bitmap plant_huolongguo2_bmp;
    public Bitmap plant_putao0_bmp;
    public Bitmap plant_putao1_bmp;
    public Bitmap plant_putao2_bmp;
    public Bitmap plant_taozi0_bmp;
    public Bitmap plant_taozi1_bmp;
    public Bitmap plant_taozi2_bmp;
    public Bitmap plant_yangmei0_bmp;
    public Bitmap plant_yangmei1_bmp;
    public Bitmap plant_yangmei2_bmp;
    ////动物
    public Bitmap animal_chicken0_bmp;
    /**
     * Each bitmap in this group is handed to an AnimatedSprite in the constructor, so the field
     * and its sprite share one Bitmap object; recycling the field also leaves that sprite unable
     * to draw.
     */
    public Bitmap animal_chicken1_bmp;
    public Bitmap animal_pig0_bmp;
    public Bitmap animal_pig1_bmp;
    public Bitmap dogupbmp;
    public Bitmap dogdownbmp;
    public Bitmap animshuidibmp;
    public Bitmap animshuihubmp;
////详情页图标////
    public Bitmap detailbgbmp;
    /**
     * Icons here come as a normal and a gray bitmap for caizhai, zhibo, goumai and tiyan, plus
     * detailbgbmp; nothing in this class reads them after loading, so choosing between them is
     * left to callers.
     */
    public Bitmap caizhaibmp;
    public Bitmap zhibobmp;
    public Bitmap goumaibmp;
    public Bitmap caizhaigraybmp;
    public Bitmap zhibograybmp;
    public Bitmap goumaigraybmp;
    public Bitmap tiyanbmp;
    public Bitmap tiyangraybmp;
    //////动态图开始///
    public AnimatedSprite chicken;
    /**
     * Each sprite keeps its own frame counter, so advancing chicken does not move smallchicken;
     * farmAnimal hands out these same instances rather than new ones, so every caller shares one
     * counter per sprite.
     */
    public AnimatedSprite smallchicken;
    public AnimatedSprite smallpig;
    public AnimatedSprite pig;

    public AnimatedSprite dogup;
    public AnimatedSprite dogdown;
    public AnimatedSprite shuihu;
    public AnimatedSprite shuidi;
    //////动态图结束//////////////////////////////

    public FarmBitMap(Context context) {
        // The Context is used only for its resources during construction and is not stored, and
        // all decoding happens on the calling thread before the constructor returns.
        farmbg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_myfarm);
        havereclamationbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_havereclamation_img);
        noreclamationbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_noreclamation_img);
        nolifebmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_nolife_img);
        hdwalkbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_hd_walk_img);
        hdrunbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_hd_run_img);
        hdbikebmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_hd_bike_img);
        usermorenbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_moren_img);
        useractionbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_friend_img);
        userbgbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_usermsg_bg);
        hdbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.more_handi_img);
        plant_apple0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_apple_0_img);
        plant_apple1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_apple_1_img);
        plant_apple2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_apple_2_img);
        plant_li0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_li_0_img);
        plant_li1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_li_1_img);
        plant_li2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_li_2_img);
        plant_mihoutao0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_mihoutao_0_img);
        plant_mihoutao1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_mihoutao_1_img);
        plant_mihoutao2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_mihoutao_2_img);
        plant_lizi0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_lizi_0_img);
        plant_lizi1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_lizi_1_img);
        plant_lizi2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_lizi_2_img);
        plant_huolongguo0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_huolongguo_0_img);
        plant_huolongguo1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_huolongguo_1_img);
        plant_huolongguo2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_huolongguo_2_img);
        plant_putao0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_putao_0_img);
        plant_putao1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_putao_1_img);
        plant_putao2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_putao_2_img);
        plant_taozi0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_taozi_0_img);
        plant_taozi1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_taozi_1_img);
        plant_taozi2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.plant_taozi_2_img);
        // The waxberry stages held in plant_yangmei* are loaded from the farm_fence small, normal
        // and big plant resources; farmProduct uses them in that order for types 3, 4 and 5.
        plant_yangmei0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_fence_samllplant_img);
        plant_yangmei1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_fence_normalplant_img);
        plant_yangmei2_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_fence_bigplant_img);
        ////小动物
        animal_chicken0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.animation_smallchicken_img);
        animal_chicken1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.animation_chicken_img);
        animal_pig0_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.animation_smallpig_img);
        animal_pig1_bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.animation_pig_img);
        dogupbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_dog_up_img);
        dogdownbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farm_dog_down_img);
        animshuidibmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.animation_shuidi_img);
        animshuihubmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.animation_shuihu_img);
        ////详情
        detailbgbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_bg);
        caizhaibmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_caichai_img);
        zhibobmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_zhibo_img);
        goumaibmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_goumai_img);
        caizhaigraybmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_caichai_gray_img);
        zhibograybmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_zhibo_gray_img);
        goumaigraybmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_goumai_gray_img);
        tiyanbmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_tiyan_img);
        tiyangraybmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.farming_detail_tiyan_gray_img);

        // Sprites are built only after their bitmaps are decoded, because AnimatedSprite reads the
        // sheet's width and height when constructed; each sheet must be a 4-column by 2-row grid,
        // so a 400×200 sheet gives 100×100 frames and an eight-frame cycle.
        chicken = new AnimatedSprite(context, this.animal_chicken1_bmp);
        smallchicken = new AnimatedSprite(context, this.animal_chicken0_bmp);
        smallpig = new AnimatedSprite(context, this.animal_pig0_bmp);
        pig = new AnimatedSprite(context, this.animal_pig1_bmp);
        dogup = new AnimatedSprite(context, this.dogupbmp);
        dogdown = new AnimatedSprite(context, this.dogdownbmp);
        shuihu = new AnimatedSprite(context, this.animshuihubmp);
        shuidi = new AnimatedSprite(context, this.animshuidibmp);
    }
    /**
     * Converts one land item into a tile type: 0 when land_id is "0", 2 when stoptype is anything
     * but "0", 1 when product_id is "0", and 3 to 7 for status "0" to "4". A status outside
     * "0"–"4" leaves the result at 0, the same as locked land. Because initTianList passes the
     * same getLandStatus value for every plot, a stopped farm shows type 2 on each unlocked plot.
     * Example: land_id "5", stoptype "0", product_id "12", status "2" gives 5. stoptype, land_id,
     * and product_id and status when reached, must be non-null since equals is called on them.
     */
    private int farmType(String stoptype,FarmStateInfoitemBean farmStateInfoitemBean){
        int farmtype=0;
        // A land_id of "0" skips every other check, so a locked plot stays type 0 whatever its
        // product or status.
        if (!farmStateInfoitemBean.getLand_id().equals("0")){//解锁
            if (stoptype.equals("0")){//不是停播
                // On an unlocked plot that is not stopped, product_id "0" gives type 1, which
                // farmProduct draws as havereclamationbmp.
                if (farmStateInfoitemBean.getProduct_id().equals("0")) {//开垦
                    farmtype=1;
                }else { //有产品
                    // Item status maps to type by adding 3, so "0" gives 3 and "4" gives 7;
                    // farmProduct draws types 3–5 as growth stages and farmAnimal uses 6–7 for
                    // chicken and pig.
                    if (farmStateInfoitemBean.getStatus().equals("0")){
                        farmtype=3;
                    }else if (farmStateInfoitemBean.getStatus().equals("1")){
                        farmtype=4;
                    }else if (farmStateInfoitemBean.getStatus().equals("2")){
                        farmtype=5;
                    }else if (farmStateInfoitemBean.getStatus().equals("3")){
                        farmtype=6;
                    }else if (farmStateInfoitemBean.getStatus().equals("4")){
                        farmtype=7;
                    }
                }
            }else {
                // Reached for any stoptype other than the exact value "0", so product and status
                // are read only when the stop flag is exactly "0".
                farmtype=2;//停播
            }
        }
        return farmtype;
    }
    /**
     * Picks the animated sprite for an animal product: "chicken" with type 6 gives smallchicken
     * and with 7 gives chicken; "pig" with 6 gives smallpig and with 7 gives pig. Any other
     * pairing, e.g. ("pig", 3) or ("cow", 7), leaves the switch and falls back to the chicken
     * sprite, so the result is never null when the sprites were built. product must be non-null,
     * since switching on a null String throws NullPointerException.
     */
    public AnimatedSprite farmAnimal(String product, int status) {
        switch (product) {
            case "chicken":
                // status here is the tile type from farmType, not the raw item status, so 6 and 7
                // correspond to item status "3" and "4".
                if (status == 6) {
                    return smallchicken;
                } else if (status == 7) {
                    return chicken;
                }
                break;
            case "pig":
                if (status == 6) {
                    return smallpig;
                } else if (status == 7) {
                    return pig;
                }
                break;
            default:
                break;
        }
        return chicken;
    }

    /**
     * Chooses the static image for one tile from the type computed by farmType: 0, 1 and 2 give
     * fixed land images whatever the product, while 3, 4 and 5 pick the product's first, second or
     * third stage, e.g. ("grape", 4) gives plant_putao1_bmp. Types 6 and 7, any other number, and
     * any unlisted product name fall back to havereclamationbmp, the same image as type 1.
     */
    public Bitmap farmProduct(String product, int status) {

        Bitmap bitmap;

        // The type checks come before the product switch, so product may be null for types 0 to 2;
        // from type 3 on, a null product throws when the switch reaches it.
        if (status == 0) {
            bitmap = noreclamationbmp;
        } else if (status == 1) {
            bitmap = havereclamationbmp;
        } else if (status == 2) {
            bitmap = nolifebmp;
        } else {
            // Product names are matched exactly and case-sensitively, so "Apple" or "apple " takes
            // the default branch.
            switch (product) {
                case "apple":
                    if (status == 3) {
                        bitmap = plant_apple0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_apple1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_apple2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                case "pitaya":
                    if (status == 3) {
                        bitmap = plant_huolongguo0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_huolongguo1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_huolongguo2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;
                case "plum":
                    if (status == 3) {
                        bitmap = plant_lizi0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_lizi1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_lizi2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                case "pear":
                    if (status == 3) {
                        bitmap = plant_li0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_li1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_li2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                case "kiwifruit":
                    if (status == 3) {
                        bitmap = plant_mihoutao0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_mihoutao1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_mihoutao2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                case "peach":
                    if (status == 3) {
                        bitmap = plant_taozi0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_taozi1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_taozi2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                case "waxberry":
                    if (status == 3) {
                        bitmap = plant_yangmei0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_yangmei1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_yangmei2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                case "grape":
                    if (status == 3) {
                        bitmap = plant_putao0_bmp;
                    } else if (status == 4) {
                        bitmap = plant_putao1_bmp;
                    } else if (status == 5) {
                        bitmap = plant_putao2_bmp;
                    } else {
                        bitmap = havereclamationbmp;
                    }
                    break;

                // Every path, including this one, assigns one of the fields loaded in the
                // constructor, so an unknown product still gets the reclaimed-land image.
                default:
                    bitmap = havereclamationbmp;
                    break;
            }
        }
        return bitmap;
    }

    /**
     * Builds eight tiles in slot order 1 to 8, each with its slot coordinates, showfence and
     * showdetail 0, and farm type 0. When farmStateBean is non-null, each slot also takes its
     * type, buy/live/pick/send flags and product name from a land entry whose number is swapped
     * with its pair: slot 1 reads land_2, slot 2 land_1, slot 3 land_4, slot 4 land_3, and
     * likewise 5↔6 and 7↔8. With a null bean the tiles keep only positions and type 0. When the
     * bean is non-null, getFarmInfo and each land entry must be non-null too.
     */
    public List<TianBean> initTianList(FarmStateBean farmStateBean) {
        List<TianBean> list = new ArrayList<>();
        // i runs 1 to 8 so it matches the case labels one to one; a ninth tile would need its own
        // case and slot fields.
        for (int i = 1; i < 9; i++) {
            TianBean tianBean = new TianBean();
            // Defaults are set before the switch so a null state still yields a complete tile; the
            // type set here is replaced only inside the null check.
            tianBean.setShowfence(0);
            tianBean.setShowdetail(0);
            tianBean.setFarmtype(0);
            switch (i) {
                case 1:
                    tianBean.setCodex(slot1X);
                    tianBean.setCodey(slot1Y);
                    if(farmStateBean!=null){
                        // Slot 1 reads land_2, not land_1; since each slot reads its pair's land
                        // number, changing one mapping means checking its partner as well.
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_2()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_2().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_2().getIsLive());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_2().getIsSend());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_2().getIsPick());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_2().getProduct_name());
                    }
                    break;
                case 2:
                    tianBean.setCodex(slot2X);
                    tianBean.setCodey(slot2Y);
                    if(farmStateBean!=null){
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_1()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_1().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_1().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_1().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_1().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_1().getProduct_name());
                    }
                    break;
                case 3:
                    tianBean.setCodex(slot3X);
                    tianBean.setCodey(slot3Y);
                    if(farmStateBean!=null){
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_4()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_4().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_4().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_4().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_4().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_4().getProduct_name());
                    }
                    break;
                case 4:
                    tianBean.setCodex(slot4X);
                    tianBean.setCodey(slot4Y);
                    if(farmStateBean!=null){
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_3()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_3().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_3().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_3().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_3().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_3().getProduct_name());
                    }
                    break;
                case 5:
                    tianBean.setCodex(slot5X);
                    tianBean.setCodey(slot5Y);
                    if(farmStateBean!=null){
                        // Slot 5 reads land_6, following the same pairwise swap as slots 1 to 4.
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_6()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_6().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_6().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_6().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_6().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_6().getProduct_name());
                    }

                    break;
                case 6:
                    tianBean.setCodex(slot6X);
                    tianBean.setCodey(slot6Y);
                    if(farmStateBean!=null){
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_5()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_5().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_5().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_5().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_5().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_5().getProduct_name());
                    }
                    break;
                case 7:
                    tianBean.setCodex(slot7X);
                    tianBean.setCodey(slot7Y);
                    if(farmStateBean!=null){
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_8()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_8().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_8().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_8().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_8().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_8().getProduct_name());
                    }
                    break;
                case 8:
                    tianBean.setCodex(slot8X);
                    tianBean.setCodey(slot8Y);
                    if(farmStateBean!=null){
                        // Slot 8 reads land_7, closing the last swapped pair with slot 7.
                        tianBean.setFarmtype(farmType(farmStateBean.getLandStatus(),farmStateBean.getFarmInfo().getLand_7()));
                        tianBean.setIsBuy(farmStateBean.getFarmInfo().getLand_7().getIsBuy());
                        tianBean.setIsLive(farmStateBean.getFarmInfo().getLand_7().getIsLive());
                        tianBean.setIsPick(farmStateBean.getFarmInfo().getLand_7().getIsPick());
                        tianBean.setIsSend(farmStateBean.getFarmInfo().getLand_7().getIsSend());
                        tianBean.setProduct_name(farmStateBean.getFarmInfo().getLand_7().getProduct_name());
                    }
                    break;
            }
            // Tiles are appended in slot order, so list index k holds slot k+1, e.g. index 0 sits
            // at (267, 276) and carries land_2's data.
            list.add(tianBean);
        }
        return list;
    }

    /**
     * Frees the pixel memory of each bitmap decoded in the constructor. The eight AnimatedSprite
     * fields hold the same Bitmap objects, so after this call neither the public bitmaps nor the
     * sprites can be drawn, and farmProduct and farmAnimal return unusable results; call it only
     * after the last draw. The fields are not cleared, so they still point at the recycled
     * bitmaps.
     */
    public void recycleBitmap() {
        farmbg.recycle();
        havereclamationbmp.recycle();
        noreclamationbmp.recycle();
        nolifebmp.recycle();
        hdwalkbmp.recycle();
        hdrunbmp.recycle();
        hdbikebmp.recycle();
        usermorenbmp.recycle();
        useractionbmp.recycle();
        userbgbmp.recycle();
        hdbmp.recycle();
        plant_apple0_bmp.recycle();
        plant_apple1_bmp.recycle();
        plant_apple2_bmp.recycle();
        plant_li0_bmp.recycle();
        plant_li1_bmp.recycle();
        plant_li2_bmp.recycle();
        plant_mihoutao0_bmp.recycle();
        plant_mihoutao1_bmp.recycle();
        plant_mihoutao2_bmp.recycle();
        plant_lizi0_bmp.recycle();
        plant_lizi1_bmp.recycle();
        plant_lizi2_bmp.recycle();
        plant_huolongguo0_bmp.recycle();
        plant_huolongguo1_bmp.recycle();
        plant_huolongguo2_bmp.recycle();
        plant_putao0_bmp.recycle();
        plant_putao1_bmp.recycle();
        plant_putao2_bmp.recycle();
        plant_taozi0_bmp.recycle();
        plant_taozi1_bmp.recycle();
        plant_taozi2_bmp.recycle();
        plant_yangmei0_bmp.recycle();
        plant_yangmei1_bmp.recycle();
        plant_yangmei2_bmp.recycle();
        // These sheets back chicken, smallchicken, smallpig, pig, dogup, dogdown, shuidi and
        // shuihu, so recycling them here disables those sprites too.
        animal_chicken0_bmp.recycle();
        animal_chicken1_bmp.recycle();
        animal_pig0_bmp.recycle();
        animal_pig1_bmp.recycle();
        dogupbmp.recycle();
        dogdownbmp.recycle();
        animshuidibmp.recycle();
        animshuihubmp.recycle();
        detailbgbmp.recycle();
        caizhaibmp.recycle();
        zhibobmp.recycle();
        goumaibmp.recycle();
        caizhaigraybmp.recycle();
        zhibograybmp.recycle();
        goumaigraybmp.recycle();
        tiyanbmp.recycle();
        tiyangraybmp.recycle();

    }
}
