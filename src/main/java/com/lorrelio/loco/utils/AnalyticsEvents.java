/*
 * Sends named analytics events to Appsee. The public strings are event names for callers to pass
 * to logEvent. logEvent always sends. logEventWithParam attaches the user id set through setUserId
 * and sends only when the screen is unlocked and an id is present. Each new instance starts
 * without an id, so setUserId must be called on the same instance before logEventWithParam.
 */
package com.lorrelio.loco.utils;

import com.appsee.Appsee;
import com.lorrelio.loco.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {
    public String fbAdsNoFill = "FB-Ads-No-Fill";
    public String fbAdsLoaded = "FB-Ads-Loaded";
    public String fbAdsFailed = "FB-Ads-Failed";
    public String fbAdsShow = "FB-Ads-Show";

    public String tutorialPurchaseSuccessfully = "Tutorial-PurchaseSuccessfully";
    public String tutorialAlbumEnter = "Tutorial-Album-Enter";

    public String tutorialWelcomeEnter = "Tutorial-Welcome Enter";
    public String tutorialWelcomeExit = "Tutorial-Welcome Exit";

    public String tutorialCreatePasswordEnter = "Tutorial-CreatePassword Enter";
    public String tutorialCreatePasswordExit = "Tutorial-CreatePassword Exit";

    public String tutorialLoginFristNotNow = "Tutorial-LoginFrist-NotNow";
    public String tutorialLoginFristLogin = "Tutorial-LoginFrist-Login";
    public String tutorialLoginFristEnter = "Tutorial-LoginFrist Enter";
    public String tutorialLoginFristExit = "Tutorial-LoginFrist Exit";

    public String tutorialLoginEmailSkip = "Tutorial-LoginEmail-Skip";
    public String tutorialLoginEmailConfirmSuccess = "Tutorial-LoginEmail-ConfirmSuccess";
    public String tutorialLoginEmailExit = "Tutorial-LoginEmail Exit";
    public String tutorialLoginEmailEnter = "Tutorial-LoginEmail Enter";

    public String tutorialLoginVerifyCodeSkip = "Tutorial-LoginVerifyCode-Skip";
    public String tutorialLoginVerifyCodeVerifySuccess = "Tutorial-LoginVerifyCode-VerifySuccess";
    public String tutorialLoginVerifyCodeVerifyFailed = "Tutorial-LoginVerifyCode-VerifyFailed";
    public String tutorialLoginVerifyCodeEnter = "Tutorial-LoginVerifyCode Enter";
    public String tutorialLoginVerifyCodeExit = "Tutorial-LoginVerifyCode Exit";

    public String tutorialPlusEnter = "Tutorial-Plus-Enter";
    public String tutorialPlusExit = "Tutorial-Plus-Exit";
    public String tutorialPlusNotNow = "Tutorial-Plus-NotNow";
    public String tutorialImportFromSelectPhotos = "Tutorial-ImportFromSelectPhotos";
    public String tutorialImportFromSelfiesPhotos = "Tutorial-ImportFromSelfiesPhotos";

    public String tutorialScanAndImportEnter = "Tutorial-ScanAndImport Enter";
    public String tutorialScanAndImportExit = "Tutorial-ScanAndImport Exit";

    public String cellOptionSetCoverPurchase = "CellOption-SetCover-Purchase";
    public String dropdownFreeTrialPurchase = "Dropdown-FreeTrial-Purchase";
    public String albumSetCoverPurchase = "Album-SetCover-Purchase";
    public String sideMenuTopUpgradePurchase = "SideMenu-TopUpgrade-Purchase";
    /**
     * This is a format pattern, not an event name: the %s must be filled, e.g. with String.format,
     * before logging.
     */
    public String sideMenuPurchaseFormat = "SideMenu-%s-Purchase";
    public String tutorialFreeTrialNotNowPurchase = "Tutorial-FreeTrial-NotNow-Purchase";
    public String settingFreeTrialPurchase = "Setting-FreeTrial-Purchase";
    public String settingAccountPurchase = "Setting-Account-Purchase";
    public String purchaseOk = "Purchase-OK";
    public String purchaseFailed = "Purchase-Failed";
    public String syncFilesEvent = "Sync-Files";
    public String loginVerifyCodeVerifySuccess = "LoginVerifyCode-VerifySuccess";
    public String loginVerifyCodeVerifyFailed = "LoginVerifyCode-VerifyFailed";

    /**
     * Held per instance; null until setUserId is called.
     */
    private String userId;

    public AnalyticsEvents() {
    }

    public void logEvent(String event) {
        Appsee.addEvent(event);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean hasUserId() {
        // Both null and the empty string count as having no id.
        if (userId != null && !userId.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public void logEventWithParam(String event, Map<String, Object> eventParams, String paramKey) {
        // While AppConfig.screenLocked is true, the event is dropped, not queued.
        if (!AppConfig.screenLocked) {
            // A null map is replaced so the id can still be attached.
            if (eventParams == null) {
                eventParams = new HashMap<>();
            }
            if (hasUserId()) {
                // The id is written into the caller's map, overwriting any value under paramKey,
                // so the caller sees the change. Without an id nothing is sent at all, not even
                // the event without parameters.
                eventParams.put(paramKey, userId);
                Appsee.addEvent(event, eventParams);
            }
        }
    }
}
