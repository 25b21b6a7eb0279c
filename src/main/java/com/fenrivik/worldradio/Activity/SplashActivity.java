/*
 * Startup screen for the radio app: it applies saved theme and display preferences to the static
 * Setting fields, plays the logo animation and then hands off to MainActivity. Along the way it
 * binds the in-app billing service and a BillingProcessor, whose callbacks refresh
 * Setting.getPurchases from a signature-checked subscription lookup. When the network is up and no
 * PlayService instance exists, it first fetches the about data through LoadAbout. On success,
 * loadSettings opens MainActivity; on failure it shows a dialog that can retry or exit. Billing
 * callbacks and the about request run independently, so the purchase flag may update after
 * MainActivity has started.
 */
package com.fenrivik.worldradio.Activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.SharedPref.SharedPref;
import com.fenrivik.worldradio.asyncTask.LoadAbout;
import com.fenrivik.worldradio.interfaces.AboutListener;
import com.fenrivik.worldradio.preferences.PreferenceUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that both gates entry to MainActivity and keeps the static subscription flag in Setting
 * up to date while it is alive.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String developerId = null;
    /**
     * Delay in milliseconds passed to Handler.postDelayed, so the handoff to MainActivity is
     * queued almost at once.
     */
    private static int splashDelay = 1;


    /**
     * Set only from onBillingInitialized; nothing in this class reads it.
     */
    private boolean billingInitialized;
    /**
     * Raw AIDL billing interface, non-null only between onServiceConnected and
     * onServiceDisconnected; getPurchases relies on it being connected.
     */
    private IInAppBillingService billingService;
    private BillingProcessor billingProcessor;
    private Animation logoAnimation;
    private CardView logoCard;
    private TextView logoText;
    private SharedPref sharedPref;
    private Methods methods;

    /**
     * Tracks the bound billing service so getPurchases can query it directly instead of going
     * through BillingProcessor.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SplashActivity.this.billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SplashActivity.this.billingService = null;
        }
    };

    /**
     * From Lollipop on, lets the window draw behind a transparent status bar; it works together
     * with the layout-fullscreen system UI flags set in onCreate.
     */
    private void setTransparentStatusBar() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Window window = getWindow();
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor( Color.TRANSPARENT );
        }
    }

    /**
     * Builds a non-cancelable dialog whose theme follows Setting.Dark_Mode, so the user must
     * either retry or exit.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Setting.Dark_Mode) {
                alertDialog = new AlertDialog.Builder(this,R.style.ThemeDialog2);
            } else {
                alertDialog = new AlertDialog.Builder(this,R.style.ThemeDialog);
            }
        } else {
            alertDialog = new AlertDialog.Builder(this,R.style.ThemeDialog);
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // Only the two network-related titles get a retry button, which re-runs loadAboutData; an
        // unauthorized-access dialog offers exit alone.
        if (title.equals(getString(R.string.err_internet_not_conn)) || title.equals(getString(R.string.server_error))) {
            alertDialog.setNegativeButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SplashActivity.this.loadAboutData();
                }
            });
        }
        alertDialog.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Binds the raw billing service and creates a BillingProcessor. The callbacks for purchase,
     * history restore and initialization all end in refreshSubscriptionState.
     */
    private void initBilling() {
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        // The flag value 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
        // already running. onDestroy undoes the binding.
        bindService(billingIntent, this.billingConnection, 1);
        BillingProcessor.isIabServiceAvailable(this);
        this.billingProcessor = new BillingProcessor(this, Setting.MERCHANT_KEY, developerId, new BillingProcessor.IBillingHandler() {
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails transactionDetails) {
                SplashActivity.this.refreshSubscriptionState();
            }

            public void onPurchaseHistoryRestored() {
                for (String sku : SplashActivity.this.billingProcessor.listOwnedProducts()) {
                    Log.d("iabv3", "Owned Managed Product: " + sku);
                }
                for (String sku2 : SplashActivity.this.billingProcessor.listOwnedSubscriptions()) {
                    Log.d("iabv3", "Owned Subscription: " + sku2);
                }
                SplashActivity.this.refreshSubscriptionState();
            }

            // Billing errors are ignored, so Setting.getPurchases keeps whatever value it last
            // had.
            public void onBillingError(int errorCode, @Nullable Throwable error) {
            }

            public void onBillingInitialized() {
                SplashActivity.this.billingInitialized = true;
                SplashActivity.this.refreshSubscriptionState();
            }
        });
        // Asks for owned purchases straight away, before onBillingInitialized has fired.
        this.billingProcessor.loadOwnedPurchasesFromGoogle();
    }

    /**
     * Posts the handoff on the main thread after splashDelay, then finishes the splash so Back
     * does not return to it.
     */
    private void openMainActivity() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sharedPref.getPurchase();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, splashDelay);
    }

    /**
     * Reloads owned purchases and sets the global Setting.getPurchases flag from isSubscribe for
     * the configured subscription id.
     */
    private void refreshSubscriptionState() {
        this.billingProcessor.loadOwnedPurchasesFromGoogle();
        if (isSubscribe(Setting.SUBSCRIPTION_ID).booleanValue()) {
            Setting.getPurchases = Boolean.TRUE;
        } else {
            Setting.getPurchases = Boolean.FALSE;
        }
    }

    /**
     * Returns null when BillingProcessor is not yet initialized or the AIDL call throws, for
     * example when billingService is still null because the service has not connected. Callers
     * treat null as not subscribed.
     */
    public Bundle getPurchases() {
        if (!this.billingProcessor.isInitialized()) {
            return null;
        }
        try {
            // API version 3 query for items of type "subs"; a null continuation token requests
            // only the first page of results.
            return this.billingService.getPurchases(3, getApplicationContext().getPackageName(), "subs", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks a purchase JSON string against its Base64 signature, using the Base64 X.509 RSA
     * public key in Setting.MERCHANT_KEY. Any missing input or any exception gives false.
     */
    private static boolean verifyPurchaseSignature(String signedData, String signature) {
        if (signedData == null || signature == null || Setting.MERCHANT_KEY == null) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(Setting.MERCHANT_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // getBytes uses the platform default charset, so the bytes must match what the store
            // signed.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when BillingProcessor reports the subscription and a signed purchase entry
     * for productId is either auto-renewing or still inside its fixed duration. Every other path
     * returns false.
     */
    public Boolean isSubscribe(String productId) {
        // This first gate always checks Setting.SUBSCRIPTION_ID, whatever productId is passed in.
        if(!this.billingProcessor.isSubscribed(Setting.SUBSCRIPTION_ID)){
            return false;
        }else {
            Bundle ownedItems = getPurchases();
            if (ownedItems == null) {
                return false;
            }
            // A response code of 0 means the query succeeded; any other code falls through to
            // false.
            if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> skuList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if (purchaseDataList == null) {
                    return false;
                }
                if (purchaseDataList.size() == 0) {
                    return false;
                }
                // Entries are matched by index across the data, signature and SKU lists. An entry
                // that fails verification is skipped, and so is one whose JSON cannot be parsed,
                // so a later entry can still match.
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    String purchaseData = (String) purchaseDataList.get(i);
                    // A signature list that is missing or shorter than the data list gives a null
                    // signature, which verifyPurchaseSignature rejects.
                    String signature = (signatureList != null && i < signatureList.size()) ? (String) signatureList.get(i) : null;
                    if (!verifyPurchaseSignature(purchaseData, signature)) {
                        continue;
                    }
                    String sku = (String) skuList.get(i);
                    try {
                        JSONObject object = new JSONObject(purchaseData);
                        // The first verified entry with a matching productId decides the result;
                        // the method does not look at any later entries.
                        if (object.getString("productId").equals(productId)) {
                            if (Boolean.valueOf(object.getBoolean("autoRenewing")).booleanValue()) {
                                return true;
                            }
                            // Example: with SUBSCRIPTION_DURATION 30, a purchaseTime of
                            // 1,000,000,000,000 ms becomes 1,000,000,000 s, so the subscription
                            // counts until 1,002,592,000 s (30 × 86,400 added).
                            Long currentTimeMillis = Long.valueOf(System.currentTimeMillis());
                            Long purchaseTime = Long.valueOf(object.getLong("purchaseTime"));
                            // Non-renewing subscription expires SUBSCRIPTION_DURATION days after purchase
                            if ((currentTimeMillis.longValue() / 1000) > (purchaseTime.longValue() / 1000) + (Setting.SUBSCRIPTION_DURATION * 86400)) {
                                return false;
                            }
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Without a network, it shows the retryable connection dialog at once. Otherwise it runs
     * LoadAbout and acts on its result strings in onEnd.
     */
    public void loadAboutData() {
        if (this.methods.isNetworkAvailable()) {
            new LoadAbout(this, new AboutListener() {
                public void onStart() {
                }

                public void onEnd(String success, String auth_failed, String message) {
                    // "1" means the request succeeded; an auth_failed value of "-1" inside a
                    // success still blocks entry with an unauthorized dialog.
                    if (success.equals("1")) {
                        if (auth_failed.equals("-1")) {
                            showErrorDialog(getString(R.string.error_unauth_access), message);
                            return;
                        }
                        // Leads to loadSettings, which opens MainActivity, before the ads and
                        // purchase preferences are saved; the handoff is posted, so both saves run
                        // first.
                        setSaveData();
                        sharedPref.setAds();
                        sharedPref.setPurchase();
                        return;
                    }
                    // Any success value other than "1" gets the retryable server error dialog.
                    showErrorDialog(getString(R.string.server_error), getString(R.string.err_server));
                }
            }).execute(new String[0]);
            return;
        }
        showErrorDialog(getString(R.string.err_internet_not_conn), getString(R.string.error_connect_net_tryagain));
    }

    /**
     * Clears the first-run flag on first launch. Every branch, including both network cases, ends
     * in openMainActivity.
     */
    public void loadSettings() {
        if (this.sharedPref.getIsFirst()) {
            this.sharedPref.setIsFirst(false);
            openMainActivity();
        } else if (this.sharedPref.getIsAutoLogin()) {
            if (this.methods.isNetworkAvailable()) {
                openMainActivity();
            }else  {
                openMainActivity();
            }
        } else {
           openMainActivity();
        }
    }

    /**
     * Gives BillingProcessor the first chance at activity results so purchase flows can finish.
     * Results it does not handle go to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The theme and window features are applied before super.onCreate and setContentView, because
     * they must be in place before the view hierarchy is created.
     */
    public void onCreate(Bundle savedInstanceState) {

        sharedPref = new SharedPref(this);
        // The stored purchase state is read before billing starts, so a cached value is available
        // while the billing callbacks are pending.
        sharedPref.getPurchase();
        initBilling();
        if (sharedPref.getNightMode()) {
            Setting.Dark_Mode = true;
            this.setTheme(R.style.AppTheme2);
        } else {
            Setting.Dark_Mode = false;
            this.setTheme(R.style.AppTheme);
        }

        Setting.get_color_my = sharedPref.getColor_my();
        if (sharedPref.getStatusBar()) {
            Setting.StatusBar = true;
        } else {
            Setting.StatusBar = false;
        }
        if (sharedPref.getToolbar_Color()) {
            Setting.ToolBar_Color = true;
        } else {
            Setting.ToolBar_Color = false;
        }

        // Stores the enum position of the chosen now-playing screen, so reordering that enum
        // changes the saved meaning.
        Setting.Now_Play = PreferenceUtil.getInstance(this).getNowPlayingScreen().ordinal();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        this.logoAnimation = AnimationUtils.loadAnimation(this, R.anim.smalltobig);
        this.logoCard = findViewById(R.id.logo);
        this.logoCard.startAnimation(this.logoAnimation);
        this.logoText = findViewById(R.id.logo_text);
        this.logoText.startAnimation(this.logoAnimation);

        this.methods = new Methods(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentStatusBar();
        // An existing PlayService instance means playback is already active, so the about request
        // is skipped and the user goes straight to MainActivity.
        if (PlayService.getInstance() != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (this.methods.isNetworkAvailable()) {
            loadAboutData();
        } else {
            // When offline it skips LoadAbout and starts MainActivity without waiting for the
            // splash animation.
            sharedPref.getAds();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * unbindService throws if the binding never happened, so the exception is caught and only
     * printed.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindService(this.billingConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the successful LoadAbout callback; it only forwards to loadSettings.
     */
    public void setSaveData() {
        loadSettings();
    }
}
