package com.tallevel.noticiasplay.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.tallevel.grdroid.ads.AdConfig;
import com.tallevel.grdroid.customwebview.WebviewActivity;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.net.JsonDownloader;
import com.tallevel.grdroid.utilerias.Screen;
import com.tallevel.grdroid.utilerias.Utilities;
import com.tallevel.noticiasplay.R;
import com.tallevel.noticiasplay.activities.DetailActivity;
import com.tallevel.noticiasplay.activities.MainActivity;
import com.tallevel.noticiasplay.interfaces.ADListener;
import com.tallevel.noticiasplay.interfaces.BaseAdvertisement;
import com.tallevel.noticiasplay.objects.ArticuloBase;
import com.tallevel.noticiasplay.parser.WsNoticiasParser;
import com.tallevel.noticiasplay.utilities.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contendor de Publicidad
 */
@SuppressLint("ViewConstructor")
public final class Advertisement extends RelativeLayout implements BaseAdvertisement{
    private static final String TAG = "Advertisement NOTICIAS";

    /**
     * Query parameter names read in onLoadResource from any resource URL containing resize.jpg;
     * navigation to a URL containing resize.htm is stopped instead of followed.
     */
    private static final String GR_WIDTH = "grwidth";
    private static final String GR_HEIGHT = "grheight";
    private static final String GR_CLICK = "grclick";
    private static final String GR_CLOSE = "grclose";
    private static final String GR_RESIZE = "resize.jpg";
    private static final String GR_RESIZE_HTM = "resize.htm";

    /**
     * Sizes in dp; buildAdvertisement multiplies them by screen density, so at density 2.0 the
     * margin is 8 px and the padding 12 px.
     */
    private static final int MARGIN = 4;
    private static final int PADDING = 6;

    /**
     * Starting ad size; htmlW and htmlH keep these values until a resize.jpg resource reports
     * non-negative grwidth and grheight.
     */
    private static final int DFLT_WIDTH = 0;
    private static final int DFLT_HEIGHT = 0;

    /**
     * Fixed view ids, so the close button's ALIGN_RIGHT rule can point at the WebView.
     */
    private static final int ID_CLOSE = 123987456;
    private static final int ID_WEBVIEW = 987564324;

    /**
     * Receives onADSuccess once the WebView is added, and refreshView after a resize.jpg resource
     * reports new dimensions.
     */
    private ADListener listener;
    /**
     * Caller's close handler; when it is set and the config is closable, the close button is added
     * and setDimens reserves room for it.
     */
    private View.OnClickListener parentCloseListener;
    private View.OnClickListener closeListener;
    private String homeUrl;
    private int htmlW;
    private int htmlH;
    /**
     * Becomes true in load only when a listener exists, just before onADSuccess.
     */
    private boolean ready;

    private boolean addData;

    /**
     * Suppresses click-through handling; app-scheme links and grclick=0 set it, and nothing in
     * this class clears it again.
     */
    private boolean disableClick;

    AppCompatImageButton closeButton;
    private boolean isClosable;
    private AdConfig adCfg;

    private Pattern pattern;
    private String[] domains;

    /**
     * The touch listener sets this on a tap, and the first navigation or intercepted request that
     * acts on the tap clears it.
     */
    private boolean click;
    private int internalId;

    /**
     * Shared across instances; getInstance gives each ad the next value as the id that getId
     * returns.
     */
    private static int counter;

    private Advertisement(Context ctx, String url, AdConfig adCfg, ADListener listener, String domains,
                  boolean addData){
        super(ctx);

        // A missing config is replaced by a default one, so later getPosicion and isCerrable calls
        // always have an object.
        this.adCfg = adCfg != null ? adCfg : new AdConfig();
        this.listener = listener;
        this.homeUrl = url;
        this.htmlW = DFLT_WIDTH;
        this.htmlH = DFLT_HEIGHT;
        this.addData = addData;
        // Captures the text between the first :// and the next slash, which is the host part used
        // by shouldIgnoreUrl; a URL with no slash after the host gives no match.
        this.pattern = Pattern.compile(":\\/\\/(.*?)\\/");

        if(!Utilities.isNullorEmpty(domains)) {
            // With an empty domains string the array stays null, and shouldIgnoreUrl then never
            // ignores anything.
            this.domains = domains.split(",");
        }

        // With a caller handler, the close time is saved for the ad's position before delegating;
        // without one, only the clicked view (the close button itself) is hidden.
        this.closeListener = v -> {
            if (parentCloseListener != null) {
                Utils.getDataManager(getContext()).saveAdConfigTimestamp(this.adCfg.getPosicion(), System.currentTimeMillis());
                parentCloseListener.onClick(v);
            } else {
                v.setVisibility(GONE);
            }
        };
    }

    /**
     * Crea una instancia del anuncio y comienza su carga
     * @param ctx Context
     * @param url String: HomeUrl
     * @param adCfg AdConfig
     * @param listener ADlistener
     * @param domains String: dominios a ignorar separados por coma
     * @param addData boolean: agregar parámetros a la URL
     */
    public static Advertisement getInstance(Context ctx, String url, AdConfig adCfg, ADListener listener, String domains,
                                            boolean addData){
        // Order matters: the constructor creates closeListener, buildAdvertisement attaches it to
        // the button, and load needs that button. Because load posts its work, a setCloseListener
        // call made right after getInstance on the main thread is still seen when the close button
        // is considered.
        Advertisement ad = new Advertisement(ctx, url, adCfg, listener, domains, addData);
        ad.internalId = Advertisement.counter++;
        ad.buildAdvertisement(ctx);
        ad.load(ctx);
        return ad;
    }

    /**
     * Método para generar la interfaz
     * @param ctx Context
     */
    private void buildAdvertisement(Context ctx){
        int margin = (int)(Screen.getDensidad(ctx) * (float)MARGIN);
        int padding = (int)(Screen.getDensidad(ctx) * (float)PADDING);

        // setDimens later edits these same params in place.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);

        LayoutParams params;
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button sits at the top, and its right edge lines up with the WebView's right edge
        // through ID_WEBVIEW.
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_RIGHT, ID_WEBVIEW);
        params.setMargins(margin, 0, 0, 0);

        closeButton = new AppCompatImageButton(ctx);
        closeButton.setId(ID_CLOSE);
        closeButton.setBackground(ContextCompat.getDrawable(ctx,R.drawable.ic_close_dialog));
        closeButton.setImageDrawable(VectorDrawableCompat.create(ctx.getResources(), R.drawable.ic_cross_white, null));
        // Hidden at first; load shows it one second after adding it.
        closeButton.setVisibility(GONE);
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(this.closeListener);
        closeButton.setPadding(padding, padding, padding, padding);
        ViewCompat.setElevation(closeButton, 2.0f);
    }

    /**
     * Método para asignar listener de cierre general
     * @param listener View.OnClickListener
     */
    public void setCloseListener(View.OnClickListener listener){
        this.parentCloseListener = listener;
    }

    /**
     * Método para generar interfaz de WebView
     * @param ctx Context
     * @return WebView
     */
    private WebView buildWebView(Context ctx){
        WebView webView = new WebView(ctx);
        webView.setId(ID_WEBVIEW);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, while caching is disabled and the cache cleared, so each load fetches
        // the ad from the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webView.clearCache(true);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        // Bottom-aligned with a 1 dp negative bottom margin, which setDimens subtracts again when
        // it reserves space for the close button.
        params.setMargins(0,0,0,-(int)(1.0f * Screen.getDensidad(ctx)));
        webView.setLayoutParams(params);

        webView.setWebViewClient(new CustomWebViewClient());
        // Tap detection in raw screen pixels: a press and release within 15 px on both axes
        // counts. For example, down at (100,200) and up at (110,205) is a tap, while up at
        // (120,200) is not.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        this.x = event.getRawX();
                        this.y = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if(Math.abs(this.x - event.getRawX()) < 15f && Math.abs(this.y - event.getRawY()) < 15f){
                            String qs = homeUrl;
                            // With layertype=none in the ad URL, the ad URL itself opens in
                            // WebviewActivity and the touch is consumed; otherwise the tap is only
                            // recorded in click for the next navigation or request to act on.
                            if (qs.contains("layertype=none")) {
                                WebviewActivity.openWeb(homeUrl, getContext(), homeUrl, true);
                                ((WebView)v).stopLoading();
                                return true;//consume la pulsacion
                            }else{
                                click = true;
                            }
                        }
                        break;
                }
                // Returning false leaves the touch to the WebView, so the page still receives the
                // tap.
                return false;
            }
        });

        return webView;
    }

    @Override
    public int getHtmlWidth(){
        return htmlW;
    }

    @Override
    public int getHtmlHeight(){
        return htmlH;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Método para generar el WebView y cargar la URL
     * @param cxt Context
     */
    private void load(Context cxt){
        // Zero delay still defers the work to a later main-thread message, so the WebView is built
        // on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (cxt != null) {
                WebView webView = buildWebView(cxt);
                webView.loadUrl(homeUrl);

                addView(webView);
                // The close button is added only when a caller handler exists and the config is
                // closable.
                if (parentCloseListener != null && adCfg.isCerrable()) {
                    addView(closeButton);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> closeButton.setVisibility(VISIBLE), 1000);
                }

                if (listener != null) {
                    ready = true;
                    listener.onADSuccess((Advertisement) getView());
                }
            }
        }, 0);
    }

    /**
     * Utilidad para reestablecer la escala de la imagen
     * @param width int
     * @param height int
     * @param flag boolean
     */
    private void rescale(int width, int height, boolean flag){
        // Only the first WebView child is resized; the loop breaks after it.
        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            if(!(child instanceof WebView)) continue;

            WebView webView = (WebView) child;
            webView.getLayoutParams().width = width;
            webView.getLayoutParams().height = height;
            // Fits the ad by its tighter side. A 320x100 view (ratio 0.3125) with a 300x250 ad
            // (ratio 0.833) is height-bound: scale is 100/(250/100)=40, so the initial scale
            // becomes 39 percent. Otherwise the width decides.
            double factorViewa = height / (double)width;
            double factorImagen = htmlH / (double)htmlW;
            double scale;
            if(factorViewa < factorImagen){
                scale = 100d / (htmlH / (double)height);
            }else{
                scale = 100d / (htmlW / (double)width);
            }
            webView.setInitialScale((int)(scale - 1));

            // setDimens passes false, so resizing from there does not call refreshView.
            if(flag && listener != null){
                listener.refreshView(this);
            }
            break;
        }
    }

    @Override
    public void setDimens(int width, int height){
        int h;
        float densidad = Screen.getDensidad(getContext());
        // Height that keeps the ad's aspect ratio at the given width: width 1080 with a 300x250 ad
        // gives 900. A positive height below that bounds the size instead, so height 600 gives
        // width round(600*1.2)=720 and h 600. A height of zero or less leaves it unbounded.
        h = (int)Math.round(width * (htmlH / (double)htmlW));
        if(height > 0 && height < h){
            width = (int)Math.round((double)height * (htmlW / (double)htmlH));
            h = height;
        }

        ViewGroup.LayoutParams param = this.getLayoutParams();
        // Layout params are changed only when the width or height differs from what is stored.
        if(param.width != width || param.height != h) {
            param.width = width;
            if (parentCloseListener != null && adCfg.isCerrable()) {
                // Adds 16 dp above the ad for the close button, minus the WebView's 1 dp negative
                // margin; at density 2.0 and h 600 this gives 32+600-2=630.
                param.height = (int) (16f * Screen.getDensidad(getContext())) + h - (int) (1.0f * densidad);
            } else {
                param.height = h;
            }
            this.rescale(width, h, false);
        }
    }

    @Override
    public int getId() {
        return internalId;
    }

    /**
     * Método para evaluar las URLs para el WebView
     * @param url String
     * @return boolean
     */
    private boolean shouldIgnoreUrl(String url) {
        // With no configured domains, no URL is ignored.
        if (domains == null || domains.length <= 0) {
            return false;
        }

        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String dominio = matcher.group(1);
            for (String domain : domains) {
                // Substring match on the host part, so the domain entry ads ignores any host that
                // contains ads anywhere in it.
                if (dominio.contains(domain)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public ViewParent getViewParent() {
        return getParent();
    }

    /**
     * Método para obtener el nombre de la aplicación
     * @param param String
     * @return String
     */
    private String getAppName(String param) {
        // Keeps the text before the first colon, so radio:extra gives radio; without a colon the
        // whole value is returned.
        String link;
        if (param.contains(":")) {
            link = param.substring(0, param.indexOf(":"));
        } else {
            link = param;
        }

        return link;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Clase para trabajar con eventos de un WebView
     */
    private class CustomWebViewClient extends WebViewClient {
        /**
         * Se evalua a que estrategia pertenecen las URLs para el WebView
         * @param view WebView
         * @param url String
         * @return boolean
         */
        private boolean shouldOverrideUrl(WebView view, String url) {
            // A null URL is left to the WebView's default handling.
            if (url == null) {
                return false;
            }

            // Navigation to resize.htm is stopped and reported as handled.
            if (url.contains(GR_RESIZE_HTM)) {
                view.stopLoading();
                return true;
            } else if (url.toLowerCase().startsWith("grapp://")) {
                disableClick = true;
                String param = Utilities.getQueryString(url, "applink");
                if (!Utilities.isNullorEmpty(param)) {
                    param = getAppName(param);

                    if (!Utilities.isNullorEmpty(param))
                        Utils.openApplication("com.tallevel." + param, view.getContext());
                }
                return true;
            } else if (url.toLowerCase().startsWith("gr://sondeos")) {
                String idSondeo = Utilities.getQueryString(url, "idPregunta");
                MainActivity.getInstance().openSondeos(idSondeo);
                view.stopLoading();
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://edimpresa")) {
                String seccion = Utilities.getQueryString(url, "seccion");
                MainActivity.getInstance().openEdicionImpresa(true, seccion);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://radio")) {
                MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.RadioActivity", "Radio Reforma", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://buscador")) {
                MainActivity.getInstance().openContent(2, "com.tallevel.noticiasplay.fragments.SearchFragment", "Búsquedas", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://alertas")) {
                MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.PushActivity", "Alertas", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://escuchar")) {
                MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.NoticiasAudioActivity", "Escuchar Notas", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://fototienda")) {
                MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.FototiendaActivity", "Fototienda", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://configurar")) {
                String id = Utilities.getQueryString(url, "id");
                // Only the id publicidad opens the advertising settings screen; any other id opens
                // the general settings.
                if (!id.equals("") && id.equals("publicidad")) {
                    MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.PublicidadActivity", "Configuración Publicidad", null);
                } else {
                    MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.SettingsActivity", "Configuración", null);
                }
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://micarpeta")) {
                MainActivity.getInstance().openContent(1, "com.tallevel.noticiasplay.activities.MiCarpetaActivity", "Favoritos", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://ayuda")) {
                MainActivity.getInstance().openContent(8, "com.tallevel.noticiasplay.activities.SettingsActivity", "Ayuda", null);
                disableClick = true;
            } else if (url.toLowerCase().startsWith("gr://portada")) {
                disableClick = true;
                MainActivity.getInstance().loadPortadaWithScheme(url);
            } else if (url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".mp3") || url.toLowerCase().endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(Intent.createChooser(intent,"Abrir con:"));
                } else {
                    Log.e(TAG, "No se pudo encontrar aplicación para abrir: " + url);
                }
                disableClick = true;
            } else if (url.toLowerCase().startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));

                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(intent);
                }
                disableClick = true;
            } else {
                // Handles an ordinary link that follows a tap, when clicks are enabled and the
                // host is not ignored. The tap is consumed and the WebView goes back, so the ad
                // stays on its page. The link, with app parameters added when addData is set, is
                // sent URL-encoded to the lookup service, whose base URL comes from config or a
                // string resource. An empty result opens the link in WebviewActivity; otherwise
                // the returned article opens in DetailActivity.
                Context ctx = view.getContext();
                if (click && !disableClick && !shouldIgnoreUrl(url)) {
                    click = false;
                    view.stopLoading();
                    view.goBack();

                    String t = addData ? Utils.INSTANCE.addUrlParams(view.getContext(), url) : url;

                    String ligaUniversal = Utils.getDataManager(ctx).getConfig("url_ws_liga_universal");
                    if (Utilities.isNullorEmpty(ligaUniversal)) {
                        ligaUniversal = ctx.getString(R.string.ligaUniversal);
                    }

                    JsonDownloader ddl = new JsonDownloader();
                    ddl.parser(new WsNoticiasParser(ctx))
                            .async(ligaUniversal + ctx.getString(R.string.idgrupo) + "?url=" + Uri.encode(t), (status, result) -> {
                                if (result.isEmpty()) {
                                    WebviewActivity.openWeb(t, getContext(), false,true);
                                } else {
                                    ArticuloBase article = (ArticuloBase) result.get("article");
                                    if (article != null) {
                                        DetailActivity.Companion.open(article, 0, ctx);
                                    } else {
                                        Log.e(TAG, "ArticuloBase is null");
                                    }
                                }
                            });
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From Nougat on, this overload runs the app's URL checks; older versions use the
            // String overload below, so each navigation is checked once. The URL is null before
            // Lollipop, but that value is only used from Nougat on.
            String url = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? request.getUrl().toString() : null;
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    shouldOverrideUrl(view, url) ||
                    super.shouldOverrideUrlLoading(view, request) :
                    super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Counterpart of the overload above for versions before Nougat.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                    shouldOverrideUrl(view, url) ||
                    super.shouldOverrideUrlLoading(view, url) :
                    super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Se evaluan las URLs que se están cargando para validar que WebView cargue los items correctos
         * @param view WebView
         * @param url String
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            // Opaque URIs such as mailto: are skipped because getQueryParameter throws on them.
            if(!Uri.parse(url).isOpaque()) {
                if (url.contains(GR_RESIZE)) {
                    Uri uri = Uri.parse(url);
                    // Defaults when a parameter is missing: -1 for width and height, 1 (clickable)
                    // for grclick, and 0 (not closable) for grclose. For example,
                    // resize.jpg?grwidth=300&grheight=250&grclick=0 sets a 300x250 ad and disables
                    // click-through.
                    int gr_w = Utilities.coarseInt(uri.getQueryParameter(GR_WIDTH), -1);
                    int gr_h = Utilities.coarseInt(uri.getQueryParameter(GR_HEIGHT), -1);
                    int click = Utilities.coarseInt(uri.getQueryParameter(GR_CLICK), 1);
                    int close = Utilities.coarseInt(uri.getQueryParameter(GR_CLOSE), 0);
                    isClosable = (close == 1);

                    // grclick=0 also makes the WebView non-clickable and puts empty click
                    // listeners on it and on the container.
                    if (click == 0) {
                        disableClick = true;
                        view.setOnClickListener(v -> {
                        });
                        view.setClickable(false);
                        setOnClickListener(v -> {
                        });
                    }

                    // The size is taken only when both values are non-negative, and the listener
                    // is told 500 ms later on the main thread.
                    if (gr_w >= 0 && gr_h >= 0) {
                        htmlW = gr_w;
                        htmlH = gr_h;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (listener != null) {
                                listener.refreshView((Advertisement) getView());
                            }
                        }, 500);
                    }
                }

                // Any loaded resource, not only resize.jpg, can disable click-through with
                // grclick=0.
                String param = Uri.parse(url).getQueryParameter(GR_CLICK);
                if (param != null) {
                    int click = Utilities.coarseInt(param, 1);
                    if (click == 0) {
                        disableClick = true;
                    }
                }
            }

            super.onLoadResource(view, url);
        }

        /**
         * Método para interceptar el click del WebView
         * @param view WebView
         * @param url String
         * @return WebResourceResponse
         */
        @SuppressLint("ClickableViewAccessibility")
        private WebResourceResponse shouldIntercept(WebView view, String url) {
            // shouldInterceptRequest runs off the main thread, so the WebView and activity work is
            // posted to the main looper. With a pending tap, clicks enabled and the host not
            // ignored, the tap is consumed and the request gets an empty response, so nothing
            // loads. The same lookup as in shouldOverrideUrl then decides between WebviewActivity
            // and DetailActivity.
            if (click && !disableClick && url != null && !shouldIgnoreUrl(url)) {
                click = false;
                final Context context = view.getContext();
                new Handler(Looper.getMainLooper()).post(() -> {
                    String t = url;
                    view.stopLoading();
                    view.goBack();

                    if (addData) t = Utils.INSTANCE.addUrlParams(view.getContext(), t);

                    String ligaUniversal = Utils.getDataManager(context).getConfig("url_ws_liga_universal");
                    if (Utilities.isNullorEmpty(ligaUniversal)) {
                        ligaUniversal = context.getString(R.string.ligaUniversal);
                    }

                    String finalUrl = t;
                    JsonDownloader ddl = new JsonDownloader();
                    ddl.parser(new WsNoticiasParser(context))
                            .async(ligaUniversal + context.getString(R.string.idgrupo) + "?url=" + Uri.encode(t), (status, result) -> {
                                if (result.isEmpty()) {
                                    WebviewActivity.openWeb(finalUrl, getContext(), false,true);
                                } else {
                                    ArticuloBase article = (ArticuloBase) result.get("article");
                                    if (article != null) {
                                        DetailActivity.Companion.open(article, 0, context);
                                    } else {
                                        Log.e(TAG, "ArticuloBase is null");
                                    }
                                }
                            });
                });

                return new WebResourceResponse(null, null, null);
                } else if (click && disableClick) {
                    click = false;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopLoading();
                            view.goBack();
                        }
                    });
                    return new WebResourceResponse(null, null, null);
            } else {
                // Returning null lets the WebView load the request normally.
                return null;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request overload handles Lollipop and later and the String overload handles
            // older versions, so each request is checked once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                WebResourceResponse response = shouldIntercept(view, request.getUrl().toString());
                if(response == null){
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                WebResourceResponse response = shouldIntercept(view, url);
                if(response == null){
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            return super.shouldInterceptRequest(view, url);
        }
    }
}
