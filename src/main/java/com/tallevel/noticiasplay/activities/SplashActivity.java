/*
 * Runs the app's launch screen: it initialises the shared library and local flags, shows the logo
 * and date, and starts a DownloadConfigs worker thread that fetches remote configuration, ad
 * catalogs, styles, sections and print-edition groups into the database. The worker can show a
 * bottom banner ad and prepare a flip ad, then waits a minimum time and asks to open MainActivity.
 * Opening main is coordinated through static flags: the worker and onRequestPermissionsResult meet
 * under a lock on SplashActivity.class, so whichever finishes last opens main. The chosen path
 * then runs loadMain (remaining ad time, optional flip) and openMain (extras, start, finish).
 * Static foreground and shouldOpenMain defer the start until the activity is resumed.
 */
package com.tallevel.noticiasplay.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.preferences.GRPreferences;
import com.tallevel.grdroid.ads.AdConfig;
import com.tallevel.grdroid.ads.AdConfigParser;
import com.tallevel.grdroid.ads.AdUtils;
import com.tallevel.grdroid.ads.AdvertisementNexus;
import com.tallevel.grdroid.ads.Keyword;
import com.tallevel.grdroid.ads.NexusCatalogParser;
import com.tallevel.grdroid.ads.Placement;
import com.tallevel.grdroid.cierre.Cierre;
import com.tallevel.grdroid.cierre.CierreApp;
import com.tallevel.grdroid.cierre.ConfigParams;
import com.tallevel.grdroid.conexion.Net;
import com.tallevel.grdroid.grid.GRID;
import com.tallevel.grdroid.infostats.GRCxense;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.notifications.NotificationsManager;
import com.tallevel.grdroid.storage.AppStorage;
import com.tallevel.grdroid.utilerias.App;
import com.tallevel.grdroid.utilerias.Connectivity;
import com.tallevel.grdroid.utilerias.Screen;
import com.tallevel.grdroid.utilerias.Utilities;
import com.tallevel.noticiasplay.R;
import com.tallevel.noticiasplay.database.DataBaseManager;
import com.tallevel.noticiasplay.fcm.PushNotification;
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment;
import com.tallevel.noticiasplay.interfaces.ADListener;
import com.tallevel.noticiasplay.interfaces.BaseAdvertisement;
import com.tallevel.noticiasplay.interfaces.DialogResponseListener;
import com.tallevel.noticiasplay.objects.CategoriaSeccion;
import com.tallevel.noticiasplay.objects.ImpresaGrupo;
import com.tallevel.noticiasplay.objects.MensajeInicio;
import com.tallevel.noticiasplay.objects.Seccion;
import com.tallevel.noticiasplay.objects.Style;
import com.tallevel.noticiasplay.parser.CategoriaSeccionParser;
import com.tallevel.noticiasplay.parser.ConfigParser;
import com.tallevel.noticiasplay.parser.GruposImpresaHandler;
import com.tallevel.noticiasplay.parser.StyleContentHandler;
import com.tallevel.noticiasplay.utilities.Config;
import com.tallevel.content.domain.GI;
import com.tallevel.noticiasplay.utilities.Utils;
import com.tallevel.noticiasplay.views.Advertisement;
import com.tallevel.noticiasplay.views.DialogMensajeInicio;
import com.tallevel.noticiasplay.views.FlipView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashActivity extends AppCompatActivity{

    private static final String TAG = "SplashActivity";
    private Context mContext;
    /**
     * Set when there is no bottom ad, it failed, has no placements or was closed; a true value
     * lets the worker skip its minimum wait and hides the container in refreshAdView.
     */
    private boolean noAd;
    private int statusPermission;
    private long adStartTime;
    /**
     * Static, so shared by every instance; adVisible marks that the bottom ad has loaded and
     * drives loadMain's remaining-time delay, flipOk marks that the flip ad has content worth
     * flipping to.
     */
    private static boolean adVisible, flipOk;
    private AdConfig adcBottom, adcFlip;
    /**
     * Static launch timestamp: onCreate keeps an existing value across recreations and openMain
     * resets it to 0 when MainActivity is started.
     */
    private static long initTS;
    private boolean gpsActivityStarted;
    private DownloadConfigs downloadConfigs;
    private static final int REQUEST_CODE_PERMISOS = 123;
    /**
     * Static flags shared across instances; permissionOK is written under the class lock in the
     * permission callback and read under it by the worker.
     */
    private static boolean permissionOK, shouldOpenMain, foreground;
    /**
     * Set by the worker when it finishes before permission handling; the permission callback
     * consumes it to open main instead.
     */
    private boolean mainPending;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Filled by preloadPortada with the first news section and first video program, then passed to
     * MainActivity as extras.
     */
    private String urlConfig, urlSeccion, urlPrograma;
    private int idSeccion, idPrograma;

    /**
     * Builds a bare SplashActivity only to construct the inner thread, and runs it in silent mode
     * with the given activity as context, so the downloads and stores run but no version label,
     * ads, waiting or main-opening happen.
     */
    public static void reloadAppData(Activity act) {
        SplashActivity splashActivity = new SplashActivity();
        splashActivity.new DownloadConfigs(act, true).start();
    }

    /**
     * Shows the bottom ad for the "splash" config, choosing the Nexus path when the ad type is 1
     * and an HTML Advertisement otherwise, then prepares the flip ad. The early profile return
     * skips both ads, leaving adcBottom and adcFlip null.
     */
    private void showAds(Context ctx) {

        if (!Utils.showAdsByUserProfile(ctx, 1)) {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncios Arranque!");
            return;
        }
        // Reset so a rebuild after a configuration change waits for a fresh load before the ad
        // counts as visible again.
        adVisible = false;
        final float density = Screen.getDensidad(ctx);
        // onADSuccess swaps the loaded ad into the container; refreshView resizes it once its HTML
        // size is known.
        ADListener adListener = new ADListener() {
            @Override
            public void onADSuccess(BaseAdvertisement ad) {
                onAdReady(SplashActivity.this, ad);
            }

            @Override
            public void refreshView(BaseAdvertisement ad) {
                refreshAdView();
            }
        };

        DataBaseManager db = Utils.getDataManager(ctx);
        final boolean isNexus;
        adcBottom = db.getAdConfig("splash");
        isNexus = adcBottom.getAdType() == 1;

        ViewGroup container = findViewById(R.id.Splash_lyt_adBtmContainer);
        Placement placement = adcBottom.getPlacement(ctx);
        if (adcBottom.shouldShowAd(placement, isNexus)) {
            // Closing hides the container with INVISIBLE, keeping its space, and sets noAd so the
            // splash no longer waits on it. Only closes whose view tag is not "automated" record a
            // timestamp under "splash".
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ViewGroup container = findViewById(R.id.Splash_lyt_adBtmContainer);
                    if (container != null) {
                        noAd = true;

                        if (!"automated".equalsIgnoreCase(String.valueOf(view.getTag()))) {
                            Utils.getDataManager(view.getContext())
                                    .saveAdConfigTimestamp("splash", System.currentTimeMillis());
                        }
                        container.setVisibility(View.INVISIBLE);
                    }
                }
            };

            if (isNexus) {
                if (adcBottom.hasPlacements()) {
                    adcBottom.setOpenExBrowser(db.getConfig("ad_open_browser"));
                    adcBottom.setAnimacion(0);

                    AdvertisementNexus adNexus = AdvertisementNexus.getInstance(container.getContext(), adcBottom, 30000, null);
                    // Height is derived from the container's current measured width here and
                    // recomputed in onAdLoaded, when the width is more likely to be final.
                    container.getLayoutParams().height = adNexus.getAdHeight(container.getMeasuredWidth());
                    adNexus.setAdvertisementListener(new AdvertisementNexus.AdvertisementListener() {
                        @Override
                        public void onAdLoaded(AdvertisementNexus ad) {
                            ViewGroup container = findViewById(R.id.Splash_lyt_adBtmContainer);
                            container.setVisibility(View.VISIBLE);
                            container.getLayoutParams().height = adNexus.getAdHeight(container.getMeasuredWidth());
                            adVisible = true;
                            // Starts the display clock that loadMain subtracts from the configured
                            // ad time.
                            adStartTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdFailed() {
                            noAd = true;
                        }
                    });
                    adNexus.setCloseListener(closeListener);
                    // Clears any Nexus view already in the container, so repeated showAds calls,
                    // such as after rotation, do not stack ads.
                    AdvertisementNexus.destroyNexus(container);
                    container.addView(adNexus);
                } else {
                    // A Nexus config without placements counts as no ad.
                    noAd = true;
                }
            } else {
                container.removeAllViews();

                // Screen size converted from pixels to density-independent units for the ad URL,
                // despite the Px names; e.g. 1080 px wide at density 3.0 gives 360.
                int anchoPx = (int) (Screen.getWidth(ctx) / density);
                int altoPx = (int) (Screen.getHeight(ctx, false) / density);
                final String url = Utils.processAdUrl(ctx, adcBottom.getUrl(), anchoPx , altoPx, null, null);
                String domains = Utils.getDataManager(this).getConfig("ignore_domains");
                Advertisement ad = Advertisement.getInstance(this, url, adcBottom, adListener, domains, false);
                ad.setCloseListener(closeListener);
                ad.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.splash_background));

                container.addView(ad);
                // Always-visible ads get a fixed height now; others keep a wrapping height set
                // later in refreshAdView.
                if(adcBottom.isSiempreVisible()){
                    container.getLayoutParams().height = adcBottom.getAdContainerHeight(ctx);
                }
            }

            AdConfig.attachIndicator(adcBottom.getAdType(), container, adcBottom);
        } else {
            noAd = true;
        }
        // Prepared whenever the profile allows ads, even if the bottom ad was not shown.
        loadFlip(ctx);
    }

    /**
     * Only for platform 1: registers the device with the stored push token when a token exists but
     * no device id has been saved yet.
     */
    private void verifyNotificationRegistry(Context ctx, DataBaseManager db) {
        if (App.INSTANCE.getPlatform() == 1) {

            String idPush = db.getConfig("pn_id_disp");
            String token = db.getConfig("pn_gcm_reg_token");

            Log.i(TAG, "FCM idPush: " + idPush + " , token: " + token);
            if (Utilities.isNullorEmpty(idPush) && !Utilities.isNullorEmpty(token)) {
                PushNotification.INSTANCE.configuraDispositivo(ctx, token);
            }
        }
    }

    /**
     * Replaces the container contents with the loaded ad. The ad's previous parent is emptied
     * first because a view can have only one parent and addView would throw otherwise.
     */
    private void onAdReady(Context ctx, final BaseAdvertisement ad) {
        ViewGroup container = findViewById(R.id.Splash_lyt_adBtmContainer);

        container.removeAllViews();
        ViewParent parent = ad.getViewParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }

        float density = Screen.getDensidad(ctx);
        // HTML size in dp times density gives pixels, e.g. a 320x50 creative at density 2.0
        // becomes 640x100.
        ad.setDimens((int) (ad.getHtmlWidth() * density), (int) (ad.getHtmlHeight() * density));
        container.addView((ViewGroup) ad.getView());
    }

    /**
     * Resizes the first child of the bottom container to its HTML size; the cast assumes the child
     * is an HTML Advertisement, not a Nexus view.
     */
    private void refreshAdView() {
        ViewGroup container = findViewById(R.id.Splash_lyt_adBtmContainer);
        View child = container.getChildAt(0);
        if (child != null) {
            Advertisement ad = (Advertisement) child;
            double density = Screen.getDensidad(container.getContext());
            ad.setDimens((int) (ad.getHtmlWidth() * density), (int) (ad.getHtmlHeight() * density));
            container.getLayoutParams().width = (int) (ad.getHtmlWidth() * density);

            if (!adcBottom.isSiempreVisible()) {
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            container.requestLayout();
            // Only the first refresh starts the display clock, so later resizes do not extend the
            // time loadMain waits.
            if (!adVisible) {
                adStartTime = System.currentTimeMillis();
                adVisible = true;
            }
        }

        // Runs even without a child, so a closed or missing ad stays hidden.
        container.setVisibility(noAd ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Background thread that runs the numbered startup steps with blocking network calls, posting
     * UI work to the main looper. silentMode skips every UI step and the opening of main;
     * preloaded records that ads were already shown from cached configs, so they are not shown
     * twice.
     */
    private class DownloadConfigs extends Thread {

        private Context ctx;
        private boolean silentMode, preloaded;
        /**
         * Set after the URL choice and certificate update, so the minimum splash duration is
         * measured from there.
         */
        private long initTime;
        private DownloadConfigs(Context ctx, boolean silentMode){
            this.ctx = ctx;
            this.silentMode = silentMode;
        }
        @Override
        public void run() {
            // Picks urlConfig (debug or normal) before anything is downloaded from it.
            loadConfiguration(ctx, silentMode);

            // Updates the device security provider so later HTTPS downloads can negotiate with
            // current protocols; any failure is only logged and the downloads go ahead.
            try {
                // 1. Actualiza los certificados de seguridad del dispositivo.
                ProviderInstaller.installIfNeeded(ctx);
            } catch (Exception e) {
                Log.e(TAG, "Exception installing certificates update " + e.getMessage());
            }

            // A configuration URL containing "_debug" adds "_DEBUG" to the version label, e.g.
            // "v3.2_DEBUG".
            if(!Utilities.isNullorEmpty(urlConfig) && !silentMode) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    String version = "v" + getResources().getString(R.string.app_version) + (urlConfig.contains("_debug") ? "_DEBUG" : "");
                    ((TextView) findViewById(R.id.Splash_txt_version)).setText(version);
                });
            }
            initTime = System.currentTimeMillis();

            DataBaseManager dataManager = Utils.getDataManager(ctx);
            List<ContentValues> configList = new ArrayList<>();

            // 2. Carga y almacena los parámetros
            if(Net.downloadSyncJSON(urlConfig, null, new ConfigParser(configList))) {
                // Only a successful, non-empty download replaces stored parameters, so a failed
                // one keeps the previous launch's values; timestamp_init marks the last successful
                // save.
                if (!configList.isEmpty()) {
                    dataManager.saveConfigs(configList);
                    dataManager.saveConfig("timestamp_init", String.valueOf(System.currentTimeMillis()), true);
                }
            }

            // 3. Si contiene ads los muestra !
            if(dataManager.hasAdConfigs() && !silentMode){
                preloaded = true;
                new Handler(Looper.getMainLooper()).post(()-> showAds(getApplicationContext()));
            }

            // Applies the configured network timeout to later calls only when it is numeric;
            // otherwise the current timeout stays.
            String timeoutWs = dataManager.getConfig("timeout_ws");
            if(Utilities.isNumeric(timeoutWs))
                Net.INSTANCE.setConectionsTiemout(Integer.parseInt(timeoutWs));

            // 4. Actualiza parámetros de la librería.
            if(!Utilities.isNullorEmpty(dataManager.getConfig("app_version"))){
                ConfigParams cp;
                // Prefers the values just downloaded and falls back to what the database already
                // holds.
                if(!Utilities.isNullorEmptyList(configList))
                    cp = Config.INSTANCE.getParamsFromValues(configList);
                else
                    cp = Config.INSTANCE.getParamsFromDB(ctx, dataManager);

                cp.setIdTicket(dataManager.getConfig("TicketId"));
                GRDroid.INSTANCE.setConfigParams(ctx, cp);

                // 5. descarga catálogo y configs de los anuncios de Nexus.
                ArrayList<AdConfig> adConfigList = new ArrayList<>();
                // The stored catalog checksum is sent only when placements already exist locally;
                // otherwise an empty checksum is used.
                String checksum = dataManager.hasPlacements() ?
                        dataManager.getConfig("nexusCatChecksum") : "";
                String urlAdsCatalog = AdUtils.INSTANCE.processNexusCatalogUrl(
                        dataManager.getConfig("url_ads_catalog"),
                        ctx.getString(R.string.adsPlaza),
                        checksum,
                        ctx.getString(R.string.idgrupo),
                        ctx.getString(R.string.app_version),
                        ctx);
                Log.i(TAG, "Ads Catalog url: " + urlAdsCatalog);
                ArrayList<Keyword> keywords = new ArrayList<>();
                ArrayList<Placement> placements  = new ArrayList<>();
                StringBuilder sbChecksum = new StringBuilder();

                Net.downloadSyncJSON(urlAdsCatalog,null, new NexusCatalogParser(keywords, placements, sbChecksum));

                // The new checksum is stored only after the catalog is saved, so a failed save
                // keeps the old checksum and the catalog is requested with it again.
                if(!Utilities.isNullorEmptyList(placements)) {
                    if (dataManager.saveNexusCatalog(keywords, placements, ctx.getString(R.string.idgrupo))) {
                        dataManager.saveConfig("nexusCatChecksum", sbChecksum.toString(), true);
                    }
                } else {
                    // No placements together with a checksum matching the one sent is treated as
                    // an unchanged catalog and not logged.
                    if(Utilities.isNullorEmpty(sbChecksum.toString()) || !sbChecksum.toString().equals(checksum))
                        Log.e(TAG, ctx.getString(R.string.idgrupo) + "Catalog empty !");
                }

                String urlAds = dataManager.getConfig("url_anuncios");
                Net.downloadSyncJSON(urlAds,null, new AdConfigParser(adConfigList));
                // An empty ad config result leaves the stored ad configs untouched.
                if(!Utils.isNullorEmptyList(adConfigList)){
                    dataManager.saveAdConfigs(adConfigList);
                }

                // Ads not already shown from cache appear only after the GRID authentication
                // succeeds; silent mode skips this step.
                if (GRID.INSTANCE.authGetSyncGRID(ctx) && !silentMode) {
                    if (!preloaded) new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    showAds(getApplicationContext());
                                }
                            });

                    Utils.sendInfostats(ctx, "287",
                            "DesarrolloMovil_236", null);
                }

                /* 6.Descarga estilos */
                getStyles(ctx, dataManager);

                GRPreferences.setTransformerUrl(ctx,dataManager.getConfig("path_imgTransformer"));

                // Verifica el estatus de registro en notificaciones
                verifyNotificationRegistry(ctx, dataManager);

                // 7. Pre carga de la portada
                preloadPortada();

                // 8. Pre carga Grupos Edicion Impresa.
                downloadImpresa(ctx);
            }

            // Silent runs end here apart from the access check, never waiting or opening main.
            if(!silentMode) {
                // 9. Espera
                int mindDisplayMs = Utilities.coarseInt(dataManager.getConfig("splash_min_duration"), 4000);
                // E.g. with a 4000 ms minimum and downloads taking 1500 ms, the thread sleeps 2500
                // ms. The wait is skipped when an ad is visible or absent, because loadMain then
                // times the ad.
                long displayTime = System.currentTimeMillis() - initTime;

                if (displayTime < mindDisplayMs && !noAd && !adVisible) {
                    try {
                        Thread.sleep(mindDisplayMs - displayTime);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Interrup exception " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "Not waiting because no Ad = " + noAd + " OR adVisible = " + adVisible +" with available time = "+ (displayTime < mindDisplayMs));
                }

                // 10. Abre la MainActivity
                synchronized (SplashActivity.class) {
                    if (permissionOK) {
                        // MainActivity is opened here only if permission handling has already finished
                        // by this point; otherwise the permission result opens it.
                        openMainActivity();
                    } else {
                        mainPending = true;
                    }
                }
            }

            // Runs in every mode, including silent reloads.
            CierreApp.validarAccesoAsync(ctx, false, "default");
        }

        /**
         * Called from the worker and from callbacks, so it posts to the main thread before
         * recording the event and opening main.
         */
        private void openMainActivity() {
            new Handler(Looper.getMainLooper()).post(() -> {
                Utils.sendInfostats(ctx,"287","DesarrolloMovil_237",null);
                openMain();
            });
        }

        /**
         * Shows the connection-fail panel first, then any startup message; loadMain runs only when
         * neither is shown, otherwise their buttons carry the flow on.
         */
        private void openMain() {
            if(!showConectionFailOptions() && !showCustomAlerts(ctx))
                loadMain();
        }

        /**
         * Downloads news sections (type 1) and video sections (type 2), flattens them into one
         * list for the database, and records the first news section and first video program for
         * MainActivity.
         */
        private void preloadPortada(){
            DataBaseManager dataManager = Utils.getDataManager(ctx);
            List<Seccion> lstSecciones = new ArrayList<>();
            String urlSeccionesTR = dataManager.getConfig("path_secciones_tr");
            List<CategoriaSeccion> listaCategorias = new ArrayList<>();
            Net.downloadSyncJSON(urlSeccionesTR, null, new CategoriaSeccionParser(listaCategorias,
                    1));

            Seccion seccion;
            CategoriaSeccion categoriaSeccion;
            for(int j = 0; j < listaCategorias.size(); j++){
                categoriaSeccion = listaCategorias.get(j);

                if(categoriaSeccion.getLstSecciones() != null){
                    lstSecciones.addAll(categoriaSeccion.getLstSecciones());
                }

                // Only the first category is considered; if it has no sections, idSeccion and
                // urlSeccion keep their previous values.
                if(j == 0 && !Utils.isNullorEmptyList(categoriaSeccion.getLstSecciones())){
                    seccion = categoriaSeccion.getLstSecciones().get(0);
                    idSeccion = seccion.getId();
                    urlSeccion = seccion.getFeedUrl();
                }
            }

            String urlSeccionesVideo = dataManager.getConfig("path_secciones_video");
            List<CategoriaSeccion> listaSeccionesVideo = new ArrayList<>();
            Net.downloadSyncJSON(urlSeccionesVideo, null, new CategoriaSeccionParser(listaSeccionesVideo,
                    2));

            for(int k = 0; k < listaSeccionesVideo.size(); k++){
                categoriaSeccion = listaSeccionesVideo.get(k);
                // A video category with its own feed URL is stored as a section in itself, ahead
                // of its sub-sections.
                if(!Utilities.isNullorEmpty(categoriaSeccion.getFeedUrl())){
                    seccion = new Seccion();
                    seccion.setId(categoriaSeccion.getId());
                    seccion.setNombre(categoriaSeccion.getNombre());
                    seccion.setFeedUrl(categoriaSeccion.getFeedUrl());
                    seccion.setTipoPortada(categoriaSeccion.getTipoPortada());

                    lstSecciones.add(seccion);
                }

                if(categoriaSeccion.getLstSecciones() != null){
                    lstSecciones.addAll(categoriaSeccion.getLstSecciones());
                }

                // Only the first video category can set the program, and only when it has a feed
                // URL.
                if(k == 0 && !Utilities.isNullorEmpty(categoriaSeccion.getFeedUrl())){
                    idPrograma = categoriaSeccion.getId();
                    urlPrograma = categoriaSeccion.getFeedUrl();
                }
            }

            // Categories are saved only when both downloads returned something; sections are saved
            // below even when the list is empty.
            if(!Utils.isNullorEmptyList(listaCategorias) && !Utils.isNullorEmptyList(listaSeccionesVideo)){
                List<CategoriaSeccion> listaSeccion = new ArrayList<>();
                listaSeccion.addAll(listaCategorias);
                listaSeccion.addAll(listaSeccionesVideo);
                dataManager.saveCategoriasSeccion(listaSeccion);
            }

            dataManager.saveSecciones(lstSecciones);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: Firebase and dataInit run before the worker starts, because dataInit
        // initialises the library and can reset the debugmode flag the worker reads.
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();

        FirebaseApp.initializeApp(this);

        // Keeps an existing timestamp across recreation, e.g. a rotation, so only a fresh launch
        // resets it.
        initTS = initTS == 0 ? System.currentTimeMillis() : initTS;

        setContentView(R.layout.activity_splash);

        dataInit(mContext);

        // 1 Carga el logo.
        double pRogo = 0.5154;

        if (!Screen.isTablet(this)) {
            boolean isPortrait = Screen.isPortrait(this);
            if (isPortrait) {
                pRogo = 0.7;
            }
        }
        ViewGroup.LayoutParams lyp = findViewById(R.id.Splash_img_logo).getLayoutParams();
        lyp.width = (int) (Screen.getWidth(this) * pRogo);

        // 2. Configura fecha.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Utils.LOCALE_MX);
        String dia = sdf.format(new Date());
        ((TextView) findViewById(R.id.Splash_txt_dia)).setText(dia.toUpperCase(Utils.LOCALE_MX));

        sdf.applyPattern("d MMMM yyyy");
        String fecha = sdf.format(new Date());
        ((TextView) findViewById(R.id.Splash_txt_fecha)).setText(fecha.toLowerCase(Utils.LOCALE_MX));

        // 3. inicia animación del logo.
        Utils.startAnimation(this, findViewById(R.id.Splash_img_logo), R.anim.pulse_splash);
        // Read before checkPermission, which uses this value rather than querying again.
        statusPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The downloads start before the permission dialog, so both proceed in parallel; the
        // static permissionOK decides which side opens main.
        downloadConfigs = new DownloadConfigs(this, false);
        downloadConfigs.start();

        // Before Android M storage permission is granted at install, so no request is needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.checkPermission();
        } else {
            permissionOK = true;
        }

        //canales notificaciones
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Two channels, high-importance breaking news and default custom notifications, both
            // using the bundled sound and a 300 ms vibration. Android keeps the sound and
            // importance of an existing channel id, so later changes here do not alter channels
            // already created.
            NotificationChannel breakingChannel = new NotificationChannel("breaking_news",
                    "Breaking News", NotificationManager.IMPORTANCE_HIGH);
            breakingChannel.setDescription(getString(R.string.channel_bn_description));
            breakingChannel.setVibrationPattern(new long[]{0, 300});

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            String uriSound =  "android.resource://" + getPackageName() + "/" + R.raw.not_bn;
            breakingChannel.setSound(Uri.parse(uriSound),audioAttributes);

            NotificationChannel customNotificationsChannel = new NotificationChannel("custom_notifications",
                    "Personalizadas", NotificationManager.IMPORTANCE_DEFAULT);
            customNotificationsChannel.setDescription(getString(R.string.channel_cn_description));
            customNotificationsChannel.setVibrationPattern(new long[]{0, 300});
            customNotificationsChannel.setSound(Uri.parse(uriSound), audioAttributes);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(breakingChannel);
                mNotificationManager.createNotificationChannel(customNotificationsChannel);
            }
        }
    }

    /**
     * Resuming marks the activity foreground first, then retries an open that openMain deferred
     * while the activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (gpsActivityStarted && downloadConfigs != null) {
            downloadConfigs.openMainActivity();
        }

        foreground = true;
        if(shouldOpenMain){
            // This reference resolves to the activity's openMain, which starts MainActivity
            // directly without the panel and message checks.
            new Handler(Looper.getMainLooper()).post(this::openMain);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    protected void onDestroy() {
        // Drops the logo drawable and destroys Nexus views in both ad containers before the
        // activity goes away.
        ImageView imageView = findViewById(R.id.Splash_img_logo);
        imageView.setImageDrawable(null);
        AdvertisementNexus.destroyNexus(findViewById(R.id.Splash_rly_flipContainer));
        AdvertisementNexus.destroyNexus(findViewById(R.id.Splash_lyt_adBtmContainer));
        super.onDestroy();
    }

    /**
     * When the bottom ad is visible, showAds rebuilds both ads for the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(adVisible)
            showAds(getApplicationContext());
    }

    /**
     * Without storage permission, a previous request plus no rationale to show is taken as final
     * and the flow continues without it. Otherwise a non-cancelable dialog explains the need and
     * its button records the request and asks the system.
     */
    private void checkPermission() {
        final String fileWritePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (statusPermission != PackageManager.PERMISSION_GRANTED) {
            String permissionRequested = Utils.getDataManager(mContext).getConfig("permission_requested");
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, fileWritePermission);

            if ("1".equalsIgnoreCase(permissionRequested) && !shouldShow) {
                permissionOK = true;
            } else {
                AlertDialog dialog = null;
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(this.mContext.getResources().getString(R.string.app_name_gr))
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(R.string.msg_aceptar_permisos)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_aceptar_permisos, (dialog1, which) -> {
                            Utils.getDataManager(this).saveConfig("permission_requested", "1", true);
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{fileWritePermission}, REQUEST_CODE_PERMISOS);
                        });

                dialog = builder.create();
                dialog.show();
            }
        } else {
            // Already granted, so the app's storage directory can be created at once; a failure is
            // only logged.
            permissionOK = true;
            try {
                AppStorage.createDirectory(this);
            } catch (IOException e) {
                Log.e(TAG, "Error creating directory: " + e.getMessage());
            }
        }
    }

    /**
     * Any result, granted or denied, ends permission handling; under the class lock it opens main
     * if the worker finished first and left mainPending set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISOS) {
            synchronized (SplashActivity.class) {
                permissionOK = true;
                if (mainPending && downloadConfigs != null) {
                    mainPending = false;
                    downloadConfigs.openMainActivity();
                }
            }
            try {
                AppStorage.createDirectory(this);
            } catch (IOException e) {
                Log.e(TAG, "Error creating directory: " + e.getMessage());
            }
        }
    }

    /**
     * Selects the debug or normal configuration URL from the stored debugmode flag, then resets
     * debugmode and firstinstall to "0". Since dataInit already resets debugmode unless
     * firstinstall is set, the debug URL is used only on a launch where firstinstall is also
     * nonzero.
     */
    private void loadConfiguration(Context ctx, boolean silentMode) {

        DataBaseManager dataManager = Utils.getDataManager(ctx);
        String debugModeParam = dataManager.getConfig("debugmode");
        if (!Utilities.isNullorEmpty(debugModeParam) && !"0".equalsIgnoreCase(debugModeParam)) {
            GI.DEBUG_MODE_ENABLED = true;
            urlConfig = ctx.getResources().getString(R.string.url_config_debug);
            if (!silentMode) Utilities.showCustomToast(ctx.getResources().getString(R.string.modo_debug), 1, 1, this);
        } else {
            GI.DEBUG_MODE_ENABLED = false;
            urlConfig = ctx.getResources().getString(R.string.url_config);
        }
        dataManager.saveConfig("debugmode", "0", true);
        dataManager.saveConfig("firstinstall", "0", true);
    }

    /**
     * Clears expired temporary files, then waits out the rest of the bottom ad's display time
     * before flipping to the flip ad or opening main.
     */
    private void loadMain() {
        String srFilesExpiration = Utils.getDataManager(mContext).getConfig("files_expiration");
        if (Utilities.isNumeric(srFilesExpiration)) {
            AppStorage.deleteTempFiles(this, false, Long.parseLong(srFilesExpiration));
        } else {
            AppStorage.deleteTempFiles(this, false);
        }

        // adStartTime is 0 when no ad was shown, which makes this elapsed value large and the
        // delay negative.
        long tiempoPantalla = System.currentTimeMillis() - adStartTime;
        // adcBottom is null when showAds never ran; a configured time of 0 falls back to 3000 ms.
        // E.g. a 5 s setting with the ad shown for 2000 ms leaves 3000 ms.
        long delay = adcBottom != null ? 1000 * adcBottom.getTiempo() : 0;
        delay = delay == 0 ? 3000 : delay;

        delay -= tiempoPantalla;
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(() -> {

            // The flip runs only when the flip ad reported content; FlipView shows it for its own
            // configured time (3000 ms when 0), then opens main.
            if(flipOk && adcFlip != null){
                int delayFlip = 1000 * adcFlip.getTiempo();
                delayFlip = delayFlip == 0 ? 3000 : delayFlip;
                //Flip
                FlipView flip = new FlipView(this, findViewById(R.id.Splash_rly_main),
                        findViewById(R.id.Splash_rly_flipContainer));

                flip.flip(delayFlip, this::openMain);
            }else
                openMain();

        }, !adVisible || delay <= 0 ? 0 : delay);
    }

    /**
     * Keeps push registration consistent: stores the device model on first run, requests a new FCM
     * token when the model changed, and on the same device without a device id either requests a
     * token or registers the existing one.
     */
    private void validateFCM(Context ctx) {
        DataBaseManager dataManager = Utils.getDataManager(ctx);
        String regToken = dataManager.getConfig("pn_gcm_reg_token");
        String idDispositivo = dataManager.getConfig("pn_id_disp");
        String dvcModel = dataManager.getConfig("dvc_model");

        if(Utilities.isNullorEmpty(dvcModel)){
            dataManager.saveConfig("dvc_model", Build.MODEL, true);
        }else{
            boolean isSameDevice = dvcModel.equalsIgnoreCase(Build.MODEL);

            if(!isSameDevice){
                //cambio de dispositivo
                FirebaseApp.initializeApp(this);
                PushNotification.INSTANCE.requestFCMToken(ctx);
            }else{
                //verifica que el dispositivo cuente con el registro de FCM
                if(Utilities.isNullorEmpty(idDispositivo)){
                    if(Utilities.isNullorEmpty(regToken)){
                        //No existe un RegToken por lo cual se solicitara un nuevo FCM Token
                        PushNotification.INSTANCE.requestFCMToken(ctx);
                    }else{
                        //Existe un token para FCM por lo que se hara el registro en el objeto suscriptores
                        PushNotification.INSTANCE.configuraDispositivo(ctx, regToken);
                    }
                }
            }
        }
    }

    /**
     * Requests audience segments, then sets shouldOpenMain before checking foreground, so an open
     * attempted in the background is repeated by onResume. When in the foreground it passes the
     * preloaded section and program as extras, starts MainActivity and finishes the splash.
     */
    private void openMain(){
        // 7. Setea segmentos
        GRCxense.INSTANCE.getSegments(getApplicationContext(),
                Utilities.getReffpUser(SplashActivity.this),
                Utils.getDataManager(getApplicationContext()).getConfig("CX_SITEGROUP_ID_GLOBAL"),
                Utils.getDataManager(getApplicationContext()).getConfig("CX_USER"),
                "api&user&<CXENSE_API_KEY>");

        shouldOpenMain = true;
        validateFCM(SplashActivity.this);
        if(foreground){
            initTS = 0;
            Bundle bundle = new Bundle();
            bundle.putBoolean("keySplash", true);
            bundle.putInt("idSeccion", idSeccion);
            bundle.putInt("idPrograma", idPrograma);
            bundle.putString("urlSeccion", urlSeccion);
            bundle.putString("urlPrograma", urlPrograma);

            shouldOpenMain = false;
            startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtras(bundle));
            finish();
        }
    }

    /**
     * Returns true only when a startup message dialog was shown, so the caller waits for its
     * button. The update notification is posted without blocking the flow, and at most one message
     * is shown per launch.
     */
    private boolean showCustomAlerts(Context ctx) {

        // ----------------------------------------
        // Alerta version de Aplicacion
        // ----------------------------------------
        Log.i(TAG, "Alerta! Appversion: " + this.getString(R.string.app_version)
                + " AppConfig Version: " + Utils.getDataManager(ctx).getConfig("app_version"));

        if (Utils.INSTANCE.isUpdateRequired(this.getString(R.string.app_version),
                Utils.getDataManager(ctx).getConfig("app_version"))) {

            Log.w(TAG, "Alerta! isUpdateRequired = true");
            NotificationsManager.createNotification(ctx,
                    this.getString(R.string.app_name_gr),
                    this.getString(R.string.msg_update),
                    "breaking_news",
                    Utils.getDataManager(ctx).getConfig("url_android_market"));
        }

        final List<MensajeInicio> mensajes = Utils.getDataManager(getApplicationContext()).getMensajes();
        final String sAppVersion = this.getString(R.string.app_version);
        boolean isNotMainOpened = false;
        for (int i = 0; i < mensajes.size(); i++) {
            if (DialogMensajeInicio.INSTANCE.shouldSendMsj(ctx, mensajes.get(i), sAppVersion)) {
                final MensajeInicio msj = mensajes.get(i);
                DialogMensajeInicio.INSTANCE.sendMessage(mensajes.get(i),
                        this,
                        new DialogResponseListener() {
                            @Override
                            public void response(int idBtn) {
                                msjResponse(idBtn, msj.getUrl());
                            }
                        },
                        this.getString(R.string.app_name_gr),
                        R.mipmap.ic_launcher);

                isNotMainOpened = true;
                break;
            }
        }

        return isNotMainOpened;
    }

    private void deleteGeoLoc(Context ctx) {
        Cierre.setGpsLongitud(null);
        Cierre.setGpsLatitud(null);
        Utils.getDataManager(ctx).saveConfig("gpslongitude", "", false);
        Utils.getDataManager(ctx).saveConfig("gpslatitude", "", false);
    }

    /**
     * Acts on the message dialog button: 0 continues, 1 kills the app, 2 opens the URL and
     * continues, 3 opens the URL and closes the splash; any other id continues.
     */
    private void msjResponse(int idBtn, String url) {
        switch (idBtn) {
            case 0:
                loadMain();
                break;
            case 1:
                App.KillApp();
                break;
            case 2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                loadMain();
                break;
            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
                break;
            default:
                loadMain();
                break;
        }
    }

    /**
     * Downloads hub styles only when the version is empty, differs from the last applied one, or
     * no styles are stored. E.g. styles_version "5" and style_last_version "4" triggers a
     * download. The version is recorded only after a successful save, so a failure retries next
     * launch.
     */
    private void getStyles(Context ctx, DataBaseManager dataManager){
        String stylesVersion = dataManager.getConfig("styles_version");
        if(Utilities.isNullorEmpty(stylesVersion)
                || !stylesVersion.equalsIgnoreCase(dataManager.getConfig("style_last_version"))
                || !dataManager.hasStyles()) {
            List<Style> styleList = new ArrayList<>();
            StyleContentHandler contentHandler = new StyleContentHandler(ctx, styleList, ContextCompat.getColor(ctx, R.color.colorAccent));
            String urlStyles = dataManager.getConfig("url_styles");

            Net.downloadSyncXML(urlStyles, Xml.Encoding.UTF_8, contentHandler, null, null);
            if(!styleList.isEmpty() && dataManager.saveStyles(styleList)){
                dataManager.saveConfig("style_last_version", stylesVersion , true);
            } else {
                Log.e(TAG, "getStyles() Error dowloading Styles for hubs!");
            }
        }
    }

    /**
     * Keeps the print-edition groups in memory with a timestamp for the fragment; an empty or
     * failed download leaves any earlier list in place.
     */
    private void downloadImpresa(Context ctx){
        DataBaseManager dataManager = Utils.getDataManager(ctx);
        String pathGrupos = dataManager.getConfig("path_ei_grupos");
        ArrayList<ImpresaGrupo> impresaGrupoList = new ArrayList<>();
        GruposImpresaHandler gihContentHandler = new GruposImpresaHandler(impresaGrupoList);

        Net.downloadSyncXML(pathGrupos, Xml.Encoding.UTF_8, gihContentHandler, null,null);
        if(!Utils.isNullorEmptyList(impresaGrupoList)){
            EdicionImpresaFragment.Companion.setGruposTst(System.currentTimeMillis());
            EdicionImpresaFragment.Companion.setImpresaGrupoList(impresaGrupoList);
        }
    }

    /**
     * A nonzero firstinstall flag turns on Nexus debug mode with a toast; otherwise debug mode is
     * off and the stored debugmode flag is reset.
     */
    private void dataInit(Context ctx) {

        //Modo debug
        DataBaseManager dataManager = Utils.getDataManager(ctx);
        String firstInstall = dataManager.getConfig("firstinstall");
        if (!Utilities.isNullorEmpty(firstInstall) && !"0".equalsIgnoreCase(firstInstall)) {
            dataManager.saveConfig("firstinstall", "0", true);
            AdvertisementNexus.Companion.setDebugMode(true);
            Utilities.showCustomToast(getString(R.string.entrando_modo_debug), 1, 1, this);
        } else {
            AdvertisementNexus.Companion.setDebugMode(false);
            dataManager.saveConfig("debugmode", "0", true);
        }

        Resources res = getResources();
        // 2. Inicializa Libreria
        GRPreferences.setEsquemaId(ctx, res.getString(R.string.idPlaza), res.getString(R.string.idEsquema));

        // Initialises the library with the app's group, version, name and identifiers from
        // resources; this runs before the worker uses GRDroid.
        GRDroid.libreriaCompleta(ctx,
                res.getString(R.string.idgrupo), res.getString(R.string.app_version), res.getString(R.string.app_name_gr),
                res.getString(R.string.idPlaza), res.getString(R.string.grcidcom), res.getString(R.string.grcidelem));
        // Matches the breaking_news channel created in onCreate.
        String defaultChannel = "breaking_news";
        GRPreferences.setDefaultChannel(ctx, defaultChannel);

    }

    /**
     * Returns false only when a configuration and a GRID are stored and the device is online;
     * otherwise it shows the error panel and returns true. No stored config gives a connection
     * error, a stored GRID while offline gives a no-connection message, and no GRID gives a
     * no-access message.
     */
    private boolean showConectionFailOptions(){
        DataBaseManager dataManager = Utils.getDataManager(this);

        long lastOpen = Utilities.coarseLong(dataManager.getConfig("lastopen"), 0);
        // A last-open time allows the offline button and the last-open date text, both only in the
        // no-connection case.
        boolean showLastOpen = lastOpen > 0;

        String title, description;
        boolean showOffline = false, isOffline;
        //No hay configuración almacenada de una descarga previa.
        if(Utilities.isNullorEmpty(dataManager.getConfig("app_version"))){
            title = getString(R.string.title_error_conexion);
            description = getString(R.string.description_error_conexion);
            isOffline = false;

        } else if(!Utilities.isNullorEmpty(GRID.getStoredGRID(this))){
            if(Connectivity.isOnline(this))
                return false;

            title = getString(R.string.title_no_conexion);
            description = getString(R.string.description_no_conexion);
            isOffline = true;
            showOffline = showLastOpen;
        } else {
            title = getString(R.string.title_no_acceso);
            description = getString(R.string.description_no_acceso);
            isOffline = false;
        }

        // Retry restarts the full download thread only when online, otherwise the panel stays
        // visible; offline goes on with cached data through loadMain; close finishes the splash.
        View.OnClickListener listener = (v)->{
            boolean click = true;
            switch (v.getId()){
                case R.id.btn_opcn_retry:
                    if(Connectivity.isOnline(v.getContext())) {
                        new DownloadConfigs(this, false).start();
                    } else
                        click = false;
                    break;
                case R.id.btn_opcn_offline:
                    loadMain();
                    break;
                case R.id.btn_opcn_close:
                    finish();
                    break;
            }
            findViewById(R.id.container_nc).setVisibility(click? View.GONE : View.VISIBLE);
        };

        View container = findViewById(R.id.container_nc);
        View btn_retry = findViewById(R.id.btn_opcn_retry);
        View btn_offline = findViewById(R.id.btn_opcn_offline);
        View btn_close = findViewById(R.id.btn_opcn_close);
        TextView txt_title = findViewById(R.id.txt_error_title);
        TextView txt_description = findViewById(R.id.txt_error_description);

        String lbl_offline = getString(R.string.offline_message);

        container.setVisibility(View.VISIBLE);
        btn_retry.setOnClickListener(listener);
        btn_offline.setOnClickListener(listener);
        btn_offline.setVisibility(showOffline? View.VISIBLE : View.GONE);
        btn_close.setOnClickListener(listener);

        txt_title.setText(title);
        // The offline text's [date] placeholder is replaced with the formatted last-open time.
        txt_description.setText(description + (isOffline && showLastOpen ? lbl_offline.replace("[date]", App.INSTANCE.getMilliSeconds2Date(lastOpen, null)) : ""));
        return true;
    }

    /**
     * Prepares the flip ad from the "flip" config in its own container; flipOk becomes true only
     * when a Nexus ad loads or an HTML ad reports a positive height.
     */
    private void loadFlip(Context mContext){
        DataBaseManager db = Utils.getDataManager(mContext);
        adcFlip = db.getAdConfig("flip");
        boolean isNexusFlip = adcFlip.getAdType() == 1;
        final double densidad = Screen.getDensidad(mContext);

        Placement placement = adcFlip.getPlacement(mContext);
        if (adcFlip.shouldShowAd(placement, isNexusFlip)) {
            ViewGroup container = findViewById(R.id.Splash_rly_flipContainer);

            if (isNexusFlip) {
                if (adcFlip.hasPlacements()) {
                    adcFlip.setOpenExBrowser(db.getConfig("ad_open_browser"));

                    AdvertisementNexus adNexus = AdvertisementNexus.getInstance(container.getContext(), adcFlip, 30000, null);
                    adNexus.setAdvertisementListener(new AdvertisementNexus.AdvertisementListener() {
                        @Override
                        public void onAdLoaded(AdvertisementNexus ad) {
                            flipOk = true;
                        }

                        @Override
                        public void onAdFailed() {
                            Log.w("AdvertisementNexus", "FLIP FAILED !");
                        }
                    });
                    AdvertisementNexus.destroyNexus(container);
                    container.addView(adNexus);
                }
            } else {
                int anchoPx = (int) (Screen.getWidth(mContext) / densidad);
                int altoPx = (int) (Screen.getHeight(mContext, false) / densidad);
                final String url = Utils.processAdUrl(mContext, adcFlip.getUrl(), anchoPx, altoPx, null, null);
                String domains = Utils.getDataManager(this).getConfig("ignore_domains");
                Advertisement ad = Advertisement.getInstance(this, url, adcFlip, new ADListener() {
                    @Override
                    public void onADSuccess(BaseAdvertisement ad) {
                    }

                    @Override
                    public void refreshView(BaseAdvertisement ad) {
                        Context contextCurrent = ad.getView().getContext();

                        // A height of 0 means the creative has no content yet, so the flip stays
                        // disabled and the view stays collapsed.
                        if(ad.getHtmlHeight() > 0){
                            flipOk = true;
                            ad.getView().getLayoutParams().height = (int) (ad.getHtmlHeight() * Screen.getDensidad(contextCurrent));
                            ad.setDimens(Screen.getWidth(contextCurrent), Screen.getHeight(contextCurrent, false));
                            if(ad.getViewParent() != null)
                                ad.getViewParent().requestLayout();
                        }
                    }
                }, domains, false);
                // Starts collapsed at 0 height so the flip container shows nothing until
                // refreshView sizes it.
                ad.getView().getLayoutParams().height = 0;
                container.removeAllViews();
                container.addView(ad);
            }
            AdConfig.attachIndicator(adcFlip.getAdType(), container, adcFlip);
        }
    }
}
