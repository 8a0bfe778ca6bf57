// 通知/作业正文页面的公共部分: 初始化JS桥, 提供调用原生handler的方法 sfCallNative(handler名, 数据).
// 页面约定: 图片 <img data-fileid="文件id">(没有时取src最后一段), 语音 <div data-mediaid="语音文件id"></div>,
// 反馈按钮 <a data-feedback="反馈内容">.
if (window.WebViewJavascriptBridge && !WebViewJavascriptBridge._messageHandler) {
    WebViewJavascriptBridge.init(function(data, responseCallback) {
        if (responseCallback) {
            responseCallback(data);
        }
    });
}
window.sfCallNative = function(handlerName, data) {
    WebViewJavascriptBridge.callHandler(handlerName, data, function() {});
};
