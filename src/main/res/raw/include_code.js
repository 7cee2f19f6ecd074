// Injected by IncludeKt into every include's WebView once its page has loaded. It reports to the
// "Android" bridge (IncludeBridge): the pixel density, the page height in physical pixels whenever
// it changes, and, once the page has asked for touch events with
// Android.setWebViewRequiresTouchEvents(true, cssSelector), the rectangles of the elements that
// match that selector (the areas that scroll on their own).
(function () {
    if (window.__includeCode) return;
    window.__includeCode = true;

    var ratio = window.devicePixelRatio || 1;
    Android.notifyPixelDensity(ratio);

    var lastHeight = -1;
    function reportHeight() {
        var height = Math.ceil(document.documentElement.scrollHeight * ratio);
        if (height !== lastHeight) {
            lastHeight = height;
            Android.onHeightChanged(height);
        }
    }

    function reportRects() {
        var selector = Android.getCssSelectorForTouchEvents();
        if (!selector) return;
        var rects = [];
        var nodes = document.querySelectorAll(selector);
        for (var i = 0; i < nodes.length; i++) {
            var r = nodes[i].getBoundingClientRect();
            rects.push({
                x: Math.round(r.x), y: r.y, width: r.width, height: r.height,
                top: r.top, right: r.right, bottom: r.bottom, left: r.left
            });
        }
        Android.setRectsThatRequireTouchEvents(JSON.stringify(rects));
    }

    function update() {
        reportHeight();
        reportRects();
    }

    update();
    window.addEventListener('load', update);
    window.addEventListener('resize', update);
    if (typeof ResizeObserver === 'function') {
        new ResizeObserver(update).observe(document.documentElement);
    } else {
        setInterval(update, 500);
    }
})();
