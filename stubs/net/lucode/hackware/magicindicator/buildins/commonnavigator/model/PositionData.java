// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData: the bounds of one tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mRight;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
