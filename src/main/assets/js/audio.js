// 语音: 在 data-mediaid 的元素里放一个状态图标, 点击调用 playOrPause(语音文件id);
// 原生通过 changeStatus(0 下载中, 1 可播放, 2 播放中, 3 出错) 更新图标.
(function() {
    var box = document.querySelector('[data-mediaid]');
    if (!box) {
        window.changeStatus = function(status) {};
        return;
    }
    var icons = ['appLoading.gif', 'video3.png', 'video3.gif', 'appError.png'];
    var icon = document.createElement('img');
    icon.setAttribute('data-sf', 'audio');
    icon.src = icons[0];
    box.innerHTML = '';
    box.appendChild(icon);
    icon.onclick = function() {
        sfCallNative('playOrPause', box.getAttribute('data-mediaid'));
    };
    window.changeStatus = function(status) {
        icon.src = icons[status] || icons[1];
    };
})();
