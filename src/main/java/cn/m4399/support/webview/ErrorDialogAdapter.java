/*
 * Passes a load error on to BrowseUrlDialog, recording the url first so a retry reloads the url
 * that failed.
 */
package cn.m4399.support.webview;

class ErrorDialogAdapter implements ErrorListener {
    final BrowseUrlDialog dialog;

    ErrorDialogAdapter(BrowseUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String url, String error) {
        dialog.currentUrl = url;
        dialog.showError(error);
    }
}
