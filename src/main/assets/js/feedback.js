// 反馈: 点击 data-feedback 的元素调用 feedback(反馈内容).
(function() {
    var items = document.querySelectorAll('[data-feedback]');
    for (var i = 0; i < items.length; i++) {
        items[i].onclick = function() {
            sfCallNative('feedback', this.getAttribute('data-feedback') || this.innerText);
        };
    }
})();
