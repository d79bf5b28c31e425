// Forwards the page's messages to the app's globe bridge.
window.addEventListener('message', function (event) {
  LuparGlobeHost.postMessage(typeof event.data === 'string' ? event.data : JSON.stringify(event.data));
});
