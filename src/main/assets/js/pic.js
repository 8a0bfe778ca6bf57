// 图片: 加载中显示 loading.gif, 失败显示 loadingFail.png, 点击打开相册 openImageAlbum(文件id).
(function() {
    var imgs = document.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        (function(img) {
            if (img.getAttribute('data-mediaid') !== null || img.getAttribute('data-sf') !== null) {
                return;
            }
            var src = img.getAttribute('src') || '';
            var fileId = img.getAttribute('data-fileid') || src.split('?')[0].split('/').pop();
            img.setAttribute('data-sf', 'pic');
            img.src = 'loading.gif';
            var real = new Image();
            real.onload = function() {
                img.src = src;
            };
            real.onerror = function() {
                img.src = 'loadingFail.png';
            };
            real.src = src;
            img.onclick = function() {
                sfCallNative('openImageAlbum', fileId);
            };
        })(imgs[i]);
    }
})();
