/*
 * Handles dynamic-floor DSPs, marked by retryLimit equal to 1. onBidSuccess derives a floor in
 * cents from the response's dynamic floor price or, if that is not positive, from the highest
 * positive bid of a non-dynamic-floor DSP, and keeps it in dynamicPrice for getDynamicFloorPrice.
 * If no floor can be derived, or a reset finds dynamic-floor configs but no config that is not
 * skip-enabled with sortOrder 1, setDynamicFloorAdFailed sets a floor and reports a failure for
 * each dynamic-floor config. The static helpers reorder bid and config lists so dynamic-floor DSPs
 * come first.
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import com.xiaomi.miglobaladsdk.bid.bean.BidDspListBean;
import com.xiaomi.miglobaladsdk.bid.bean.BidResponse;
import com.xiaomi.miglobaladsdk.internal.price.PriceUtil;
import com.xiaomi.miglobaladsdk.internal.config.ConfigBean;

import com.fenririx.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/*
 * 动态底价广告管理器，负责动态底价逻辑
 */
public class DynamicFloorAdManager {
    private static final String TAG = "DynamicFloorAdManager";
    /**
     * Floor in cents as a string; null until onBidSuccess produces one, and cleared on each reset.
     */
    private String dynamicPrice;

    /**
     * 重置动态底价广告状态。
     * 清除已记录的底价值，重新评估配置列表以决定是否需要设置动态底价失败。
     *
     * @param list     DSP配置列表
     * @param adLoader 广告加载管理器（可为空），用于设置底价或上报失败
     */
    void resetDynamicFloorAdState(List<ConfigBean> list, AdLoadManager adLoader) {
        // Cleared first so a floor from an earlier round is never handed out after the reset.
        dynamicPrice = null;
        try {
            handleDynamicFloorBids(list, adLoader);
        } catch (Exception e) {
            Logger.error(TAG, "resetDynamicFloorAdState, exception = " + e.getMessage(), e);
        }
    }

    /**
     * 处理动态底价竞价结果，遍历所有DSP配置，识别动态底价DSP并决定结果。
     * 若存在竞价闭环类型的DSP，则不继续处理；否则设置动态底价失败。
     *
     * @param list     DSP配置列表
     * @param adLoader 广告加载管理器（可为空），用于设置底价或上报失败
     */
    private void handleDynamicFloorBids(List<ConfigBean> list, AdLoadManager adLoader) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<ConfigBean> result = new ArrayList<>();
        boolean hasBidding = false;
        for (ConfigBean bean : list) {
            if (bean == null) {
                continue;
            }
            // 判断是否为动态底价DSP
            if (isDynamicFloorFlag(bean.retryLimit)) {
                if (!result.contains(bean)) {
                    result.add(bean);
                }
                continue;
            }
            // 判断是否为竞价闭环
            if (!bean.skipEnabled && bean.sortOrder == 1) {
                hasBidding = true;
            }
        }
        if (result.size() > 0 && !hasBidding) {
            setDynamicFloorAdFailed(adLoader, result);
        }
    }

    /************************************** 动态底价获取 ************************************/

    /**
     * 判断是否为动态底价标识
     *
     * @param dynamicFloorFlag 动态底价标识（1=开启）
     * @return 是否为动态底价
     */
    static boolean isDynamicFloorFlag(int dynamicFloorFlag) {
        return 1 == dynamicFloorFlag;
    }

    /**
     * 将价格数值乘以100并向上取整后转换为字符串
     * <p>例：3.5869 → "359"</p>
     *
     * @param price 价格数值
     * @return 整数字符串；若价格为0或非法返回 null
     */
    private String formatPriceInCents(double price) {
        if (price == 0 || Double.isNaN(price) || Double.isInfinite(price)) {
            return null;
        }
        // Going through String.valueOf keeps the decimal as printed instead of the double's binary
        // expansion. Example: 3.5869 times 100 is 358.69, which rounds up to 359. UP rounds away
        // from zero, so -1.234 gives -124.
        BigDecimal priceDecimal = new BigDecimal(String.valueOf(price));
        BigDecimal cents = priceDecimal.multiply(new BigDecimal(100));
        cents = cents.setScale(0, RoundingMode.UP);
        return String.valueOf(cents.longValue());
    }

    /**
     * 获取动态底价
     *
     * @param bean DSP配置对象
     * @return 动态底价
     */
    String getDynamicFloorPrice(ConfigBean bean) {
        if (bean != null && isDynamicFloorFlag(bean.retryLimit)) {
            // Every dynamic-floor config gets the same shared floor.
            String price = dynamicPrice;
            Logger.verbose(TAG, "get dynamic floor, price = " + price + ", bean = " + bean.requestId);
            return price;
        }
        return null;
    }

    /**
     * RTB竞价成功，更新动态底价广告请求状态
     *
     * @param bidRespon 竞价返回数据
     * @param adLoader  广告加载管理器
     * @param list      DSP配置列表
     */
    void onBidSuccess(BidResponse bidRespon, AdLoadManager adLoader, List<ConfigBean> list) {
        try {
            // 读取统一动态底价
            double price = 0;
            if (bidRespon != null) {
                price = PriceUtil.parsePrice(bidRespon.getDynamicFloorPrice());
            }
            // 原价 DSP 价格兜底
            if (price <= 0) {
                price = getMaxDspPrice(bidRespon, list);
            }
            // 保存动态底价字符串
            dynamicPrice = formatPriceInCents(price);
            // No usable floor (zero, NaN or infinite) fails the dynamic-floor configs in the list;
            // other configs are skipped inside setDynamicFloorAdFailed.
            if (dynamicPrice == null) {
                setDynamicFloorAdFailed(adLoader, list);
            }
        } catch (Exception e) {
            Logger.error(TAG, "bidSuccessProcessAdRequest, exception = " + e.getMessage(), e);
        }
    }

    /**
     * 获取竞价列表中非动态底价 DSP 的最高价格
     * <p>若无有效竞价价格，返回 0</p>
     */
    private double getMaxDspPrice(BidResponse bidRespon, List<ConfigBean> configBeanList) {
        if (bidRespon == null)
            return 0;
        List<BidDspListBean> bidDspList = bidRespon.getDspList();
        if (bidDspList == null || bidDspList.isEmpty()) {
            return 0;
        }
        double maxPrice = 0;
        for (BidDspListBean bid : bidDspList) {
            if (bid == null) {
                continue;
            }
            String dspKey = bid.getDsp();
            // Bids from dynamic-floor DSPs are skipped so they cannot set their own floor.
            if (dspKey == null || isDspDynamicFloor(dspKey, configBeanList)) {
                continue;
            }
            double p = PriceUtil.parsePrice(bid.getPrice());
            // 仅考虑 price > 0 的有效竞价
            if (p > 0 && Double.compare(p, maxPrice) > 0) {
                maxPrice = p;
            }
        }
        return maxPrice > 0 ? maxPrice : 0;
    }

    /**
     * 根据请求ID判断该DSP是否为动态底价
     *
     * @param requestId DSP请求ID
     * @param configs   DSP配置列表
     * @return 是否为动态底价
     */
    private static boolean isDspDynamicFloor(String requestId, List<ConfigBean> configs) {
        if (requestId == null || configs == null) {
            return false;
        }
        for (ConfigBean bean : configs) {
            if (bean == null) {
                continue;
            }
            // The first config with an exactly equal requestId decides; the match is
            // case-sensitive.
            if (requestId.equals(bean.requestId)) {
                return isDynamicFloorFlag(bean.retryLimit);
            }
        }
        return false;
    }

    /**
     * 将动态底价 DSP 移动到竞价结果列表前面
     *
     * @param configBeans DSP配置列表
     * @param bidDspList  竞价DSP结果列表
     */
    public static void moveDynamicFloorDspToFirst(List<ConfigBean> configBeans,
            ArrayList<BidDspListBean> bidDspList) {
        if (configBeans == null || bidDspList == null) {
            return;
        }
        try {
            List<BidDspListBean> dynamicFloorDs = new ArrayList<>();
            for (BidDspListBean bid : bidDspList) {
                if (bid == null) {
                    continue;
                }
                if (isDspDynamicFloor(bid.getDsp(), configBeans)) {
                    dynamicFloorDs.add(bid);
                }
            }

            // The matched bids move to the front, in their original order, ahead of the rest.
            bidDspList.removeAll(dynamicFloorDs);
            bidDspList.addAll(0, dynamicFloorDs);
            Logger.debug(TAG, "moveDynamicFloorDspToFirst, size = " + dynamicFloorDs.size());
        } catch (Exception e) {
            Logger.error(TAG, "moveDynamicFloorDspToFirst, exception = " + e.getMessage(), e);
        }
    }

    /**
     * 对配置列表按动态底价标识降序排列，动态底价 DSP 排在前面
     *
     * @param list DSP 配置列表
     * @return 排序后的副本列表（原列表不被修改）
     */
    public static List<ConfigBean> sortByDynamicFloor(List<ConfigBean> list) {
        if (list == null) {
            return null;
        }
        try {
            List<ConfigBean> copy = new ArrayList<>(list);
            // Collections.sort is stable, so configs with equal retryLimit keep their input order.
            // A null element throws, which the catch turns into returning the unsorted original
            // list.
            Collections.sort(copy, new Comparator<ConfigBean>() {
                @Override
                public int compare(ConfigBean a, ConfigBean b) {
                    // 降序：动态底价标识大的排前面
                    return b.retryLimit - a.retryLimit;
                }
            });
            return copy;
        } catch (Exception e) {
            Logger.error(TAG, "sortDynamicFloorAd, exception = " + e.getMessage(), e);
            return list;
        }
    }

    /**
     * 根据动态底价竞价结果设置动态底价广告为失败
     *
     * @param adLoader 广告加载管理器
     * @param list     动态底价广告配置列表
     */
    void setDynamicFloorAdFailed(AdLoadManager adLoader, List<ConfigBean> list) {
        if (adLoader == null || list == null) {
            return;
        }
        try {
            int size = 0;
            for (ConfigBean config : list) {
                // The filter is repeated here, so callers may pass a mixed list.
                if (config == null || !isDynamicFloorFlag(config.retryLimit)) {
                    continue;
                }

                String requestId = config.requestId;
                if (requestId == null) {
                    continue;
                }
                // Counts only the configs actually handled, for the log line below.
                size++;

                // 设置动态底价
                adLoader.setFloorPrice(requestId);

                // 上报动态底价闭环竞价失败
                adLoader.reportDspFailed(requestId, false, "");
            }

            if (size > 0) {
                Logger.verbose(TAG, "set dynamic floor ad failed, size = " + size);
            }
        } catch (Exception e) {
            Logger.error(TAG, "setDynamicFloorAdFailedByBidResult, exception = " + e.getMessage(), e);
        }
    }
}
