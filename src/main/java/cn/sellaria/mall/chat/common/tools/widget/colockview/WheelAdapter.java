/*
 * Contract between a WheelView and its items: how many there are, the text at each index, and the
 * longest text length, used for sizing.
 */
package cn.sellaria.mall.chat.common.tools.widget.colockview;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * @return the text of the item at index, or null when index is out of range
     */
    String getItem(int index);

    /**
     * @return the length of the longest item text, used to size the wheel
     */
    int getMaximumLength();
}
