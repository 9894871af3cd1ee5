/*
 * Builds weighted pools of ad providers from a JSON configuration, then routes ad requests and
 * activity lifecycle events to providers drawn from those pools. applyConfig clears seven category
 * lists. For each network and category it reads a space-separated key string, picks one row at
 * random, initializes one provider from that row, and adds that same provider to the category list
 * as many times as the row's weight. The show and load methods draw uniformly from their list, so
 * the copy count sets each network's share of requests. onCreate fixes a current banner and a
 * current interstitial, and only those two get preload, readiness checks and the lifecycle
 * forwards.
 */
package com.garrolix.libs.android.plugins.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.ad.AdmobAd;
import com.garrolix.libs.android.plugins.ad.BaiduAd;
import com.garrolix.libs.android.plugins.ad.BytedanceAd;
import com.garrolix.libs.android.plugins.ad.ChartboostAd;
import com.garrolix.libs.android.plugins.ad.model.AdItem;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements AdProvider itself, so callers hold one object while each call is forwarded to a
 * provider taken from the matching pool. All pools live as instance state of the one shared object
 * returned by getInstance.
 */
public class AdManager implements AdProvider {

    /**
     * Static logger shared by every loader and dispatcher. Most "there is no ..." messages are
     * verbose, but the empty-pool messages at show time are logged as errors.
     */
    private static Logger2 logger = Logger2.forClass(AdManager.class);
    /**
     * One unseeded Random serves every row choice in the loaders and every pick at show time, so
     * both the chosen rows and the chosen providers vary between runs and between calls.
     */
    private static final Random random = new Random();
    /**
     * Holds the single instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static AdManager instance = null;
    /**
     * Each pool holds providers repeated by weight, so the same object can appear many times. A
     * later draw with random.nextInt(size) then favours heavier entries. Example: three copies of
     * one provider and two of another give them 3/5 and 2/5 of the draws.
     */
    private List<AdProvider> banners = new ArrayList<>();
    private List<AdProvider> interstitials = new ArrayList<>();
    private List<AdProvider> splashes = new ArrayList<>();
    private List<AdProvider> carousels = new ArrayList<>();
    private List<AdProvider> flows = new ArrayList<>();
    private List<AdProvider> areaAds = new ArrayList<>();
    private List<AdProvider> rewardAds = new ArrayList<>();

    /**
     * Set only in onCreate, from the banner pool. It stays null until then. applyConfig never
     * resets it, so it keeps a provider from an earlier configuration until the next onCreate
     * finds a non-empty pool.
     */
    private AdProvider currentBanner = null;
    /**
     * Chosen by the same rule as currentBanner, but from the interstitial pool. preload, isAdReady
     * and every lifecycle forward act on these two fields and on nothing else.
     */
    private AdProvider currentInterstitial = null;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private AdManager(){
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share the same pools and current providers.
     */
    public static AdManager getInstance() {
        if(instance==null){
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Runs each network's splash loader in turn. Each loader adds its chosen provider's copies to
     * splashes on its own, so the pool ends up as the sum of the networks' weights. Example:
     * weights 2 and 3 from two networks leave five entries, and the second network gets 3/5 of
     * splash requests.
     */
    private void loadSplashAds(Context context,JSONObject config){
        loadAdmobSplash(context,config);
        loadBaiduSplash(context,config);
        loadGdtSplash(context,config);
        loadBytedanceSplash(context,config);
    }

    /**
     * Runs the six interstitial loaders. One of them stores its middle field as appsign where the
     * others store placeid. All of them append to interstitials, so their weights add up the same
     * way as in the splash pool.
     */
    private void loadInterstitialAds(Context context,JSONObject config){
        loadAdmobInterstitial(context,config);
        loadChartboostInterstitial(context,config);
        loadGdtInterstitial(context,config);
        loadXiaomiInterstitial(context,config);
        loadBaiduInterstitial(context,config);
        loadBytedanceInterstitial(context,config);
    }

    /**
     * Runs the four banner loaders. Only the first of them also passes a configured banner size to
     * its provider.
     */
    private void loadBannerAds(Context context,JSONObject config){
        loadAdmobBanner(context,config);
        loadBaiduBanner(context,config);
        loadGdtBanner(context,config);
        loadBytedanceBanner(context,config);
    }

    /**
     * Runs the four carousel loaders, each adding its weighted copies to carousels.
     */
    private void loadCarouselAds(Context context,JSONObject config){
        loadAdmobCarousel(context,config);
        loadGdtCarousel(context,config);
        loadBaiduCarousel(context,config);
        loadBytedanceCarousel(context,config);
    }

    /**
     * Runs the four flow loaders. showFlowNativeExpressAd later draws from the pool they fill.
     */
    private void loadFlowAds(Context context,JSONObject config){
        loadAdmobFlow(context,config);
        loadGdtFlow(context,config);
        loadBaiduFlow(context,config);
        loadBytedanceFlow(context,config);
    }

    /**
     * Runs only two loaders, so the reward pool is built from at most two networks.
     */
    private void loadRewardAds(Context context,JSONObject config){
        loadAdmobReward(context,config);
        loadGdtReward(context,config);
    }

    /**
     * Runs the four area loaders. showAreaNativeExpressAd later draws from the pool they fill.
     */
    private void loadAreaAds(Context context,JSONObject config){
        loadAdmobArea(context,config);
        loadGdtArea(context,config);
        loadBaiduArea(context,config);
        loadBytedanceArea(context,config);
    }

    /**
     * Reads rows of the form key@weight separated by single spaces. Each row becomes a map holding
     * key, proportion and, under LPAKAK, the number 3 that every splash loader uses. One row is
     * then chosen uniformly, not by weight. Example: for "a@2 b@5", a and b are equally likely,
     * and choosing b adds the one initialized provider five times.
     */
    private void loadAdmobSplash(Context context,JSONObject config) {
        String splashKeys = config.getString("admob_splash_keys");
        // An empty value, or the literal text null in any letter case, means this network has no
        // splash entry, and nothing is added.
        if(StringUtils.isEmpty(splashKeys) || "null".equalsIgnoreCase(splashKeys)) {
            logger.verbose("there is no admob splash");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        // Trimming removes only the outer spaces. Two spaces inside produce an empty row. That
        // row, any row without '@' or any row with a non-numeric weight throws out of this method
        // and out of applyConfig, which stops the loaders that have not yet run.
        String[] rows = splashKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            // The same number is put under LPAKAK for a given category by every network: 1 for
            // banner, 2 for interstitial, 3 for splash, 4 for carousel, 5 for flow, 6 for area and
            // 7 for reward.
            map.put("LPAKAK",3);
            logger.verbose("admob splash proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            logger.verbose("there is no admob splash");
            return;
        }

        // Only the chosen row's map reaches init; the other rows are dropped, and their weights
        // play no part in the choice.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        // Type 1 builds AdmobAd in createAdProvider. A null result returns before init, leaving
        // the pool unchanged.
        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        // init runs before the weight is applied, so a weight of zero or less still initializes a
        // provider that is never added to any pool.
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.splashes.add(ad);
            }
        }
    }

    /**
     * Same parsing as the splash loader, with key@weight rows and category number 2. The chosen
     * provider's copies go to interstitials, where they compete with the other interstitial
     * networks.
     */
    private void loadAdmobInterstitial(Context context,JSONObject config){
        String interstitialKeys = config.getString("admob_interstitial_keys");
        if(StringUtils.isEmpty(interstitialKeys) || "null".equalsIgnoreCase(interstitialKeys)) {
            logger.verbose("there is no admob interstitial");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        // The same malformed-row failures as in the splash loader apply here and propagate to
        // applyConfig.
        String[] rows = interstitialKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            map.put("LPAKAK",2);
            logger.verbose("admob interstitial proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            logger.verbose("there is no admob interstitial");
            return;
        }

        // The weight used below comes only from the chosen row. Example: for "x@1 y@4", picking x
        // adds one copy and picking y adds four.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.interstitials.add(ad);
            }
        }
    }

    /**
     * Same key@weight format with category number 1. It also reads admob_banner_size once for all
     * rows.
     */
    private void loadAdmobBanner(Context context,JSONObject config){
        String bannerKeys = config.getString("admob_banner_keys");
        String bannerSize = config.getString("admob_banner_size");
        if(StringUtils.isEmpty(bannerKeys) || "null".equalsIgnoreCase(bannerKeys)) {
            logger.verbose("there is no admob banner");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = bannerKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            map.put("LPAKAK",1);
            // When a size is configured, it is copied into every row map, so whichever row is
            // chosen passes the same size to init.
            if(!StringUtils.isEmpty(bannerSize)){
                map.put("bannerSize",bannerSize);
            }
            logger.verbose("admob banner proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no admob banner");
            return;
        }

        // One row is chosen uniformly, as in the other loaders, and its proportion sets how many
        // banner entries this network gets.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        ad.init(context,adMap);
        // With a weight of 0 the loop adds nothing, so this network never appears in banners even
        // though its provider was initialized.
        for(int i=0;i<proportion;i++){
            this.banners.add(ad);
        }
    }

    /**
     * Same key@weight parsing, with category number 4; the chosen provider's copies go to
     * carousels.
     */
    private void loadAdmobCarousel(Context context,JSONObject config){
        String carouselKeys = config.getString("admob_carousel_keys");
        if(StringUtils.isEmpty(carouselKeys) || "null".equalsIgnoreCase(carouselKeys)) {
            logger.verbose("there is no admob carousel");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = carouselKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            map.put("LPAKAK",4);
            logger.verbose("admob carousel proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no admob carousel");
            return;
        }

        // Chosen uniformly, like every loader here; the proportion then sets how many carousel
        // entries are added.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.carousels.add(ad);
        }
    }

    /**
     * Same key@weight parsing, with category number 5; the copies go to flows, which
     * showFlowNativeExpressAd draws from.
     */
    private void loadAdmobFlow(Context context,JSONObject config) {
        String flowKeys = config.getString("admob_flow_keys");
        if(StringUtils.isEmpty(flowKeys) || "null".equalsIgnoreCase(flowKeys)) {
            logger.verbose("there is no admob flow");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = flowKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            map.put("LPAKAK",5);
            logger.verbose("admob flow proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no admob flow");
            return;
        }

        // Example: with "f@2" as the only row, this row is always chosen and the flow pool gains
        // two entries.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.flows.add(ad);
        }
    }

    /**
     * Same key@weight parsing, with category number 7. The copies go to rewardAds, which
     * loadRewardVideo draws from.
     */
    private void loadAdmobReward(Context context,JSONObject config){
        String rewardKeys = config.getString("admob_reward_keys");
        if(StringUtils.isEmpty(rewardKeys) || "null".equalsIgnoreCase(rewardKeys)) {
            logger.verbose("there is no admob reward");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = rewardKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            map.put("LPAKAK",7);
            logger.verbose("admob reward proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no admob reward");
            return;
        }

        // Example: if this network adds 1 copy and the other reward network adds 3, this provider
        // serves one reward request in four on average.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.rewardAds.add(ad);
        }
    }

    /**
     * Same key@weight parsing, with category number 6; the copies go to areaAds.
     */
    private void loadAdmobArea(Context context,JSONObject config){
        String areaKeys = config.getString("admob_area_keys");
        if(StringUtils.isEmpty(areaKeys) || "null".equalsIgnoreCase(areaKeys)) {
            logger.verbose("there is no admob area");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = areaKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[1]);
            Map<String,Object> map = new HashMap<>();
            map.put("key",items[0]);
            map.put("proportion",proportion);
            map.put("LPAKAK",6);
            logger.verbose("admob area proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no admob area");
            return;
        }

        // Chosen uniformly; the proportion of the chosen row fixes this network's copy count in
        // areaAds.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(1);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.areaAds.add(ad);
        }
    }

    /**
     * Rows here have three parts, appid@placeid@weight, so the weight is items[2]. A row with only
     * two parts throws. Type 4 builds GdtAdProvider in createAdProvider.
     */
    private void loadGdtInterstitial(Context context,JSONObject config){
        String interstitialKeys = config.getString("gdt_interstitial_keys");
        if(StringUtils.isEmpty(interstitialKeys) || "null".equalsIgnoreCase(interstitialKeys)) {
            logger.verbose("there is no gdt interstitial");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        // Splitting on single spaces means appid and placeid must not contain spaces, and a
        // doubled space yields an empty row that throws.
        String[] rows = interstitialKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            logger.verbose("gdt interstitial proportion "+proportion);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",2);
            logger.verbose("gdt interstitial proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            return;
        }

        // Example: for "1@p1@2 1@p2@6", either placement is equally likely, and choosing the
        // second adds six interstitial entries.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.interstitials.add(ad);
            }
        }
    }

    /**
     * Same appid@placeid@weight format, with category number 1 and type 4. Unlike the key-based
     * banner loader, no banner size is passed.
     */
    private void loadGdtBanner(Context context,JSONObject config){
        String bannerKeys = config.getString("gdt_banner_keys");
        if(StringUtils.isEmpty(bannerKeys) || "null".equalsIgnoreCase(bannerKeys)) {
            logger.verbose("there is no gtd banner");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = bannerKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",1);
            logger.verbose("gdt banner proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no baidu banner");
            return;
        }

        // One row is chosen uniformly; its weight alone decides how many banner entries this
        // provider gets.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.banners.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 4 and type 4, feeding carousels.
     */
    private void loadGdtCarousel(Context context,JSONObject config){
        String carouselKeys = config.getString("gdt_carousel_keys");
        if(StringUtils.isEmpty(carouselKeys) || "null".equalsIgnoreCase(carouselKeys)) {
            logger.verbose("there is no gtd carousel");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = carouselKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",4);
            logger.verbose("gdt carousel proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no gdt banner");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.carousels.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 5 and type 4, feeding flows.
     */
    private void loadGdtFlow(Context context,JSONObject config){
        String flowKeys = config.getString("gdt_flow_keys");
        if(StringUtils.isEmpty(flowKeys) || "null".equalsIgnoreCase(flowKeys)) {
            logger.verbose("there is no gtd flow");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = flowKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",5);
            logger.verbose("gdt flow proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no gdt flow");
            return;
        }

        // Example: for "a@b@3", the single row is always chosen and flows gains three references
        // to one provider.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.flows.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 7 and type 4. This is the second network that
     * can fill rewardAds.
     */
    private void loadGdtReward(Context context,JSONObject config){
        String rewardKeys = config.getString("gdt_reward_keys");
        if(StringUtils.isEmpty(rewardKeys) || "null".equalsIgnoreCase(rewardKeys)) {
            logger.verbose("there is no gtd reward");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = rewardKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",7);
            logger.verbose("gdt reward proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no gdt reward");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.rewardAds.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 3 and type 4, feeding splashes.
     */
    private void loadGdtSplash(Context context,JSONObject config){
        String splashKeys = config.getString("gdt_splash_keys");
        if(StringUtils.isEmpty(splashKeys) || "null".equalsIgnoreCase(splashKeys)) {
            logger.verbose("there is no gdt splash");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = splashKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",3);
            logger.verbose("gdt splash proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            logger.verbose("there is no gdt splash");
            return;
        }

        // Chosen uniformly; the copy count then sets this network's share against the other splash
        // networks.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.splashes.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 6 and type 4, feeding areaAds.
     */
    private void loadGdtArea(Context context,JSONObject config){
        String areaKeys = config.getString("gdt_area_keys");
        if(StringUtils.isEmpty(areaKeys) || "null".equalsIgnoreCase(areaKeys)) {
            logger.verbose("there is no gtd area");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = areaKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",6);
            logger.verbose("gdt area proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            logger.verbose("there is no gdt area");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(4);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.areaAds.add(ad);
        }
    }

    /**
     * Same appid@placeid@weight format, with category number 2. Type 7 builds BaiduAd in
     * createAdProvider.
     */
    private void loadBaiduInterstitial(Context context,JSONObject config){
        String interstitialKeys = config.getString("baidu_interstitial_keys");
        if(StringUtils.isEmpty(interstitialKeys) || "null".equalsIgnoreCase(interstitialKeys)) {
            logger.verbose("there is no baidu interstitial");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = interstitialKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            logger.verbose("baidu interstitial proportion "+proportion);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",2);
            logger.verbose("baidu interstitial proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            return;
        }

        // Example: with "1@2@0" as the only row, the provider is created and initialized, but the
        // weight of zero adds no interstitial entry.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(7);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.interstitials.add(ad);
            }
        }
    }

    /**
     * Same three-part format, with category number 1 and type 7, feeding banners.
     */
    private void loadBaiduBanner(Context context,JSONObject config){
        String bannerKeys = config.getString("baidu_banner_keys");
        if(StringUtils.isEmpty(bannerKeys) || "null".equalsIgnoreCase(bannerKeys)) {
            logger.verbose("there is no baidu banner");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = bannerKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",1);
            logger.verbose("baidu banner proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no baidu banner");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(7);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.banners.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 4 and type 7, feeding carousels.
     */
    private void loadBaiduCarousel(Context context,JSONObject config){
        String carouselKeys = config.getString("baidu_carousel_keys");
        if(StringUtils.isEmpty(carouselKeys) || "null".equalsIgnoreCase(carouselKeys)) {
            logger.verbose("there is no baidu carousel");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = carouselKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",4);
            logger.verbose("baidu carousel proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no baidu carousel");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(7);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.carousels.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 5 and type 7, feeding flows.
     */
    private void loadBaiduFlow(Context context,JSONObject config){
        String flowKeys = config.getString("baidu_flow_keys");
        if(StringUtils.isEmpty(flowKeys) || "null".equalsIgnoreCase(flowKeys)) {
            logger.verbose("there is no baidu flow");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = flowKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",5);
            logger.verbose("baidu flow proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no baidu flow");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(7);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.flows.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 3 and type 7, feeding splashes.
     */
    private void loadBaiduSplash(Context context,JSONObject config){
        String splashKeys = config.getString("baidu_splash_keys");
        if(StringUtils.isEmpty(splashKeys) || "null".equalsIgnoreCase(splashKeys)) {
            logger.verbose("there is no baidu splash");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = splashKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",3);
            logger.verbose("baidu splash proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no baidu splash");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(7);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.splashes.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 6 and type 7, feeding areaAds.
     */
    private void loadBaiduArea(Context context,JSONObject config){
        String areaKeys = config.getString("baidu_area_keys");
        if(StringUtils.isEmpty(areaKeys) || "null".equalsIgnoreCase(areaKeys)) {
            logger.verbose("there is no baidu area");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = areaKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",6);
            logger.verbose("baidu area proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no baidu area");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(7);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.areaAds.add(ad);
        }
    }

    /**
     * Same appid@placeid@weight format, with category number 2. Type 15 builds BytedanceAd in
     * createAdProvider.
     */
    private void loadBytedanceInterstitial(Context context,JSONObject config){
        String interstitialKeys = config.getString("bytedance_interstitial_keys");
        if(StringUtils.isEmpty(interstitialKeys) || "null".equalsIgnoreCase(interstitialKeys)) {
            logger.verbose("there is no bytedance interstitial");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = interstitialKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            logger.verbose("bytedance interstitial proportion "+proportion);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",2);
            logger.verbose("bytedance interstitial proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(15);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.interstitials.add(ad);
            }
        }
    }

    /**
     * Same three-part format, with category number 1 and type 15, feeding banners.
     */
    private void loadBytedanceBanner(Context context,JSONObject config){
        String bannerKeys = config.getString("bytedance_banner_keys");
        if(StringUtils.isEmpty(bannerKeys) || "null".equalsIgnoreCase(bannerKeys)) {
            logger.verbose("there is no bytedance banner");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = bannerKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",1);
            logger.verbose("bytedance banner proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no bytedance banner");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(15);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.banners.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 4 and type 15, feeding carousels.
     */
    private void loadBytedanceCarousel(Context context,JSONObject config){
        String carouselKeys = config.getString("bytedance_carousel_keys");
        if(StringUtils.isEmpty(carouselKeys) || "null".equalsIgnoreCase(carouselKeys)) {
            logger.verbose("there is no bytedance carousel");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = carouselKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",4);
            logger.verbose("bytedance carousel proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no bytedance carousel");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(15);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.carousels.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 5 and type 15, feeding flows.
     */
    private void loadBytedanceFlow(Context context,JSONObject config){
        String flowKeys = config.getString("bytedance_flow_keys");
        if(StringUtils.isEmpty(flowKeys) || "null".equalsIgnoreCase(flowKeys)) {
            logger.verbose("there is no bytedance flow");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = flowKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",5);
            logger.verbose("bytedance flow proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no bytedance flow");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(15);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.flows.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 3 and type 15, feeding splashes.
     */
    private void loadBytedanceSplash(Context context,JSONObject config){
        String splashKeys = config.getString("bytedance_splash_keys");
        if(StringUtils.isEmpty(splashKeys) || "null".equalsIgnoreCase(splashKeys)) {
            logger.verbose("there is no bytedance splash");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = splashKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",3);
            logger.verbose("bytedance splash proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no bytedance splash");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(15);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.splashes.add(ad);
        }
    }

    /**
     * Same three-part format, with category number 6 and type 15, feeding areaAds.
     */
    private void loadBytedanceArea(Context context,JSONObject config){
        String areaKeys = config.getString("bytedance_area_keys");
        if(StringUtils.isEmpty(areaKeys) || "null".equalsIgnoreCase(areaKeys)) {
            logger.verbose("there is no bytedance area");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = areaKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",6);
            logger.verbose("bytedance area proportion "+proportion);
            adMaps.add(map);
        }
        if(adMaps.size()<=0){
            logger.verbose("there is no bytedance area");
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(15);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            this.areaAds.add(ad);
        }
    }

    /**
     * Rows are appid@appsign@weight. The middle field is stored under appsign instead of placeid,
     * so this provider's init reads a different key. Type 2 builds ChartboostAd.
     */
    private void loadChartboostInterstitial(Context context,JSONObject config){
        String interstitialKeys = config.getString("chartboost_interstitial_keys");
        if(StringUtils.isEmpty(interstitialKeys) || "null".equalsIgnoreCase(interstitialKeys)) {
            logger.verbose("there is no chartboost interstitial");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = interstitialKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            logger.verbose("chartboost interstitial proportion "+proportion);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("appsign",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",2);
            logger.verbose("chartboost interstitial proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            return;
        }

        // Example: for "a@s@2", the map holds appid a, appsign s and proportion 2, and
        // interstitials gains two entries.
        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(2);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.interstitials.add(ad);
            }
        }
    }

    /**
     * Same appid@placeid@weight parsing, with category number 2. The provider comes from
     * createAdProvider with type 14.
     */
    private void loadXiaomiInterstitial(Context context,JSONObject config){
        String interstitialKeys = config.getString("xiaomi_interstitial_keys");
        if(StringUtils.isEmpty(interstitialKeys) || "null".equalsIgnoreCase(interstitialKeys)) {
            logger.verbose("there is no xiaomi interstitial");
            return;
        }

        List<Map<String,Object>> adMaps = new ArrayList<>();
        String[] rows = interstitialKeys.trim().split(" ");
        for(String row : rows){
            String[] items = row.split("@");
            int proportion = Integer.parseInt(items[2]);
            logger.verbose("xiaomi interstitial proportion "+proportion);
            Map<String,Object> map = new HashMap<>();
            map.put("appid",items[0]);
            map.put("placeid",items[1]);
            map.put("proportion",proportion);
            map.put("LPAKAK",2);
            logger.verbose("xiaomi interstitial proportion "+proportion);
            adMaps.add(map);
        }

        if(adMaps.size()<=0){
            return;
        }

        Map<String,Object> adMap = adMaps.get(random.nextInt(adMaps.size()));
        int proportion = (Integer)adMap.get("proportion");

        AdProvider ad = createAdProvider(14);
        if(ad==null) return;
        ad.init(context,adMap);
        for(int i=0;i<proportion;i++){
            if(proportion>0){
                this.interstitials.add(ad);
            }
        }
    }

    @Override
    @Deprecated
    public void init(Context context, Map<String, Object> config) {
        // Serializes the map to JSON text and parses it back, giving a JSONObject whose getString
        // calls behave as they do for direct applyConfig callers. Example: a numeric entry comes
        // back readable as a string.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(config));
        applyConfig(context,jsonObject);
    }

    /**
     * Can be called again to replace the pools. Clearing first stops copies from an earlier call
     * from adding to the new weights. Exceptions from the loaders are not caught here, so a
     * malformed row skips every later loader and the recommend_apps step.
     */
    public void applyConfig(Context context,JSONObject config){
        interstitials.clear();
        banners.clear();
        splashes.clear();
        carousels.clear();
        flows.clear();
        areaAds.clear();
        rewardAds.clear();

        // Each category loader appends to its own list. The call order changes only which numbers
        // each loader draws from the shared Random, not which lists are filled.
        loadBannerAds(context,config);
        loadInterstitialAds(context,config);
        loadSplashAds(context,config);
        loadCarouselAds(context,config);
        loadFlowAds(context,config);
        loadAreaAds(context,config);
        loadRewardAds(context,config);

        // recommend_apps holds JSON array text. Each element becomes an AdItem, and the list is
        // handed to the application object when that object is an AdApplication.
        String recommend_apps = config.getString("recommend_apps");
        if(StringUtils.isNoneEmpty(recommend_apps)){
            // Any failure while parsing or building items is printed and swallowed, so the ad
            // pools already built above stay in place.
            try {
                JSONArray adItems = JSON.parseArray(recommend_apps);
                List<AdItem> adItemList = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    JSONObject adItem = adItems.getJSONObject(i);
                    adItemList.add(new AdItem(adItem));
                }
                AdApplication adApplication = null;
                // The context itself is checked before its application context, so either an
                // activity or the application works. If neither is an AdApplication, the parsed
                // list is dropped.
                if(context instanceof AdApplication){
                    adApplication = (AdApplication) context;
                    adApplication.setAdItems(adItemList);
                }
                else if(context.getApplicationContext() instanceof AdApplication){
                    adApplication = (AdApplication) context.getApplicationContext();
                    adApplication.setAdItems(adItemList);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // Creates the provider for an ad network type; null if the type is unknown or its SDK is missing
    private static AdProvider createAdProvider(int adType) {
        AdProvider ad;
        // Catches Throwable rather than Exception because a provider class that cannot be linked
        // makes the JVM throw an Error such as NoClassDefFoundError, which a catch of Exception
        // would not stop.
        try {
            switch (adType) {
                case 1:
                    ad = new AdmobAd();
                    break;
                case 4:
                    ad = new GdtAdProvider();
                    break;
                case 7:
                    ad = new BaiduAd();
                    break;
                case 2:
                    ad = new ChartboostAd();
                    break;
                case 15:
                    ad = new BytedanceAd();
                    break;
                // Any number not listed above returns null, and the calling loader then skips its
                // network without touching a pool.
                default:
                    ad = null;
                    break;
            }
            return ad;
        }catch (Throwable throwable){
            logger.error("ad type "+adType+" not found");
            return null;
        }
    }

    @Override
    public void preload(Activity activity) {
        if (currentBanner!=null) {
            currentBanner.preload(activity);
        }
        if (currentInterstitial!=null) {
            currentInterstitial.preload(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (banners.size() > 0) {
            currentBanner = banners.get(random.nextInt(banners.size()));
        }
        if (interstitials.size() > 0) {
            currentInterstitial = interstitials.get(random.nextInt(interstitials.size()));
        }

        // Forwards onCreate only after both picks are made, so each current provider sees onCreate
        // before any later lifecycle call on it.
        if (currentBanner != null) currentBanner.onCreate(activity);
        if (currentInterstitial != null) currentInterstitial.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (currentBanner != null) {
            currentBanner.onStart(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (currentBanner != null) {
            currentBanner.onResume(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (currentBanner != null) {
            currentBanner.onPause(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (currentBanner != null) {
            currentBanner.onStop(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (currentBanner != null) {
            currentBanner.onDestroy(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.onDestroy(activity);
        }
    }

    @Override
    public boolean isAdReady(Activity activity) {
        if (currentInterstitial != null && currentInterstitial.isAdReady(activity)) return true;
        if (currentBanner != null && currentBanner.isAdReady(activity)) return true;
        return false;
    }

    @Override
    public void showBannerAd(Activity activity, final ViewGroup viewGroup, final AdCallback callback) {
        if (banners.size() > 0) {
            AdProvider ad = banners.get(random.nextInt(banners.size()));
            ad.showBannerAd(activity, viewGroup, callback);
            logger.verbose("showBanner " + ad);
        } else {
            if(callback!=null){
                callback.onFailed(-1);
                logger.error("there is no banner ad");
            }
        }
    }

    /**
     * Passes a null callback, so when the banner pool is empty nothing is reported and nothing is
     * logged.
     */
    public void showBannerAd(Activity activity, final ViewGroup viewGroup) {
        showBannerAd(activity, viewGroup, null);
    }

    @Override
    public void showAreaNativeExpressAd(Activity activity, final ViewGroup viewGroup, AdSource adSource, InterstitialAdListener2 callback) {
        if (areaAds.size() > 0) {
            AdProvider ad = areaAds.get(random.nextInt(areaAds.size()));
            logger.verbose("show area "+ad);
            ad.showAreaNativeExpressAd(activity, viewGroup, adSource, callback);
        } else {
            logger.error("there is no area ad");
        }
    }

    @Override
    public void showFlowNativeExpressAd(Activity activity, ViewGroup viewGroup, AdSource adSource, InterstitialAdListener2 callback) {
        if (flows.size() > 0) {
            AdProvider ad = flows.get(random.nextInt(flows.size()));
            logger.verbose("showFlow " + ad);
            ad.showFlowNativeExpressAd(activity, viewGroup, adSource, callback);
        } else {
            logger.error("there is no flow ad");
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, RewardAdListener callback) {
        if (rewardAds.size() > 0) {
            AdProvider ad = rewardAds.get(random.nextInt(rewardAds.size()));
            logger.verbose("showRewardAd "+ad);
            ad.loadRewardVideo(activity, callback);
        } else {
            if(callback!=null){
                callback.onFailed(-1);
                logger.error("there is no reward ad");
            }
        }
    }

    @Override
    public void showSplashAd(Activity activity, ViewGroup viewGroup, View skipContainer, InterstitialAdListener2 callback) {
        if (splashes.size() > 0) {
            AdProvider ad = splashes.get(random.nextInt(splashes.size()));
            ad.showSplashAd(activity, viewGroup, skipContainer, callback);
        } else {
            if(callback!=null){
                callback.onFailed(-1);
            }
        }
    }

    @Override
    public void loadInterstitialAd(Activity activity, RewardAdListener callback) {
        if (interstitials.size() > 0) {
            AdProvider ad = interstitials.get(random.nextInt(interstitials.size()));
            logger.verbose("showInterstitial "+ad);
            ad.loadInterstitialAd(activity, callback);
        } else {
            if(callback!=null){
                callback.onFailed(-1);
            }
        }
    }

    /**
     * Passes a null AdSource on to the chosen area provider together with the given listener.
     */
    public void showAreaAdWithListener(Activity activity, final ViewGroup viewGroup, InterstitialAdListener2 callback) {
        showAreaNativeExpressAd(activity, viewGroup, null, callback);
    }

    /**
     * Passes neither a source nor a listener, so the caller gets no result from the area request.
     */
    public void showAreaAd(Activity activity, final ViewGroup viewGroup) {
        showAreaAdWithListener(activity, viewGroup, null);
    }

    /**
     * Passes a null listener; with an empty flow pool the caller sees only the logged error.
     */
    public void showFlowAdWithSource(Activity activity, final ViewGroup viewGroup, AdSource adSource) {
        showFlowNativeExpressAd(activity, viewGroup, adSource, null);
    }

    /**
     * Passes neither a source nor a listener on to the flow dispatcher.
     */
    public void showFlowAd(Activity activity, final ViewGroup viewGroup) {
        showFlowAdWithSource(activity, viewGroup, null);
    }

    /**
     * Passes a null callback, so with an empty interstitial pool this call does nothing.
     */
    public void showInterstitialAd(Activity activity) {
        loadInterstitialAd(activity, null);
    }
}
