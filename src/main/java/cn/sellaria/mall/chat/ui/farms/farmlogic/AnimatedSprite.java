package cn.sellaria.mall.chat.ui.farms.farmlogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class AnimatedSprite {

    //spritesheet
    private Bitmap sheet;
    //current frame
    private int frameIndex;
    //width of one sprite
    private int frameWidth;
    //height of one sprite
    private int frameHeight;
    public AnimatedSprite(Context context, Bitmap sbmp) {
        //set the sprite sheet Bitmap
        sheet = sbmp;
        //set frame dimensions: 4 columns, 2 rows
        frameWidth = sheet.getWidth() / 4;
        frameHeight = sheet.getHeight() / 2;
    }

    public void advance() {
        frameIndex++;
        // There are eight cells in the 4 by 2 sheet, so the index stays in 0 to 7.
        if (frameIndex >= 8) {
            frameIndex = 0;
        }
    }

    public void draw(Canvas canvas, Paint p, int x, int y) {
        //draw current frame at given position
        canvas.save();
        canvas.clipRect(x, y, x + frameWidth, y + frameHeight);
        // Offsetting the sheet puts the wanted cell under the clip: frame 5 is column 1, row 1, so
        // it is drawn one frame left and one up.
        canvas.drawBitmap(sheet,
                x - (frameIndex % 4) * frameWidth,
                y - (frameIndex / 4) * frameHeight, p);
        canvas.restore();
    }

}
