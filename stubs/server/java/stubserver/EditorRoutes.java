/* Part of the replacement server (see ReplacementServer): the drafts and editor jobs (import by link or share code). */
package stubserver;

class EditorRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
