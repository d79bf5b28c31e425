// Placeholder globe: one solid circle in the defaults' colour.
var globe = document.createElement('div');
globe.id = 'globe';
globe.style.background = window.globeDefaults.color;
document.body.appendChild(globe);
