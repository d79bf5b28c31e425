// Desktop controls of the globe: the embedded page shows none.
document.body.classList.add('embedded');
