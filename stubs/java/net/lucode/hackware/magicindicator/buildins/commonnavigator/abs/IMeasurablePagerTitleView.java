// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry:
// a tab title that knows where its text stands.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
