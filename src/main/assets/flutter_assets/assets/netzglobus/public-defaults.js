// Public defaults of the globe page.
window.globeDefaults = { color: '#1e5aa8' };
