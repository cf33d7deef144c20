/*
 * Picks special entries out of the ads list of a home HomeApi.Bean by their position string. The
 * material entry is the first whose position contains "material" in any case. The started-guide
 * entry is the first whose position equals "started_guide" in any case. Every lookup returns null
 * for a null bean, an empty list or no match, and the has methods test that result against null.
 */
package com.hjq.demo.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.demo.http.api.HomeApi;

import java.util.List;

/**
 * 描述: 首页API数据获取工具类
 */
public class HomeApiHelper {

    /**
     * 获取物料广告数据
     * 从Bean的ads列表中筛选position包含"material"的数据
     */
    public static HomeApi.Bean.BannerBeanDao getMaterialAd(HomeApi.Bean bean) {
        if (bean == null) {
            return null;
        }

        List<HomeApi.Bean.BannerBeanDao> ads = bean.getAds();
        if (CollUtil.isEmpty(ads)) {
            return null;
        }

        // findOne returns the first match in list order. For example, positions ["banner",
        // "Home_Material_1", "material_2"] give the second entry.
        return CollUtil.findOne(ads, ad -> {
            if (ad == null) {
                return false;
            }
            // 从position中筛选包含"material"的数据（忽略大小写）
            String position = ad.getPosition();
            return StrUtil.isNotBlank(position) && StrUtil.containsIgnoreCase(position, "material");
        });
    }

    /**
     * 获取开启时引导数据
     * 从Bean的ads列表中筛选position等于"started_guide"的数据
     */
    public static HomeApi.Bean.BannerBeanDao getStartedGuideAd(HomeApi.Bean bean) {
        if (bean == null) {
            return null;
        }

        List<HomeApi.Bean.BannerBeanDao> ads = bean.getAds();
        if (CollUtil.isEmpty(ads)) {
            return null;
        }

        return CollUtil.findOne(ads, ad -> {
            if (ad == null) {
                return false;
            }
            // 从position中筛选等于"started_guide"的数据（忽略大小写）
            String position = ad.getPosition();
            // equalsIgnoreCase is null-safe, so a null position does not match. "Started_Guide"
            // matches, but "started_guide_2" does not.
            return StrUtil.equalsIgnoreCase(position, "started_guide");
        });
    }

    /**
     * 判断是否有物料广告数据
     */
    public static boolean hasMaterialAd(HomeApi.Bean bean) {
        // Runs the full search each call, so use getMaterialAd once when the entry itself is also
        // needed.
        return getMaterialAd(bean) != null;
    }

    /**
     * 判断是否有开启时引导数据
     */
    public static boolean hasStartedGuideAd(HomeApi.Bean bean) {
        return getStartedGuideAd(bean) != null;
    }
}
