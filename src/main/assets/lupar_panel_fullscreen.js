// Injected into https pages: reports the page's fullscreen changes to the app.
document.addEventListener('fullscreenchange', function () {
  LuparMediaUI.postMessage(document.fullscreenElement ? 'true' : 'false');
});
