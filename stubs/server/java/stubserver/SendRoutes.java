/* Part of the replacement server (see ReplacementServer): the send and share jobs (Weibo article, WeChat, link, share code, Qiniu, failed-send report). */
package stubserver;

class SendRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
