/*
 * Gives a WheelView the integers from minValue to maxValue. Each item's text is built when it is
 * asked for, and nothing is stored.
 */
package cn.sellaria.mall.chat.common.tools.widget.colockview;

/**
 * The numbers minValue..maxValue (inclusive) as wheel items, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1..31 gives 31 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // For example, format "%02d" with value 5 gives "05".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Uses the digit count of the larger magnitude, plus one for a minus sign. For example,
        // -5..12 gives 2 + 1 = 3. A format can raise this: "%02d" on 0..9 gives 2.
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if (minValue < 0) {
            maxLen++;
        }
        if (format != null) {
            maxLen = Math.max(maxLen, String.format(format, maxValue).length());
        }
        return maxLen;
    }
}
