// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry:
// the position of a tab, or one imitated past either end of the list.
package net.lucode.hackware.magicindicator;

import java.util.List;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class FragmentContainerHelper {
    public static PositionData getImitativePositionData(List<PositionData> list, int index) {
        if (index >= 0 && index <= list.size() - 1) return list.get(index);
        PositionData result = new PositionData();
        PositionData ref = index < 0 ? list.get(0) : list.get(list.size() - 1);
        int offset = index < 0 ? index : index - list.size() + 1;
        result.left = ref.left + offset * ref.width();
        result.top = ref.top;
        result.right = ref.right + offset * ref.width();
        result.bottom = ref.bottom;
        result.contentLeft = ref.contentLeft + offset * ref.width();
        result.contentTop = ref.contentTop;
        result.contentRight = ref.contentRight + offset * ref.width();
        result.contentBottom = ref.contentBottom;
        return result;
    }
}
