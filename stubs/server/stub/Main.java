/*
 * Stand-in, not the project's code: starts every server stand-in, for the README's start
 * command. Each stand-in's install() registers its hosts with HttpStub.
 */
package stub;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int port = HttpStub.start();
        stub.chat.ChatSessionStub.install();
        stub.chat.ChatMediaStub.install();
        stub.gask.GaskStub.install();
        stub.signin.SignInStub.install();
        stub.app.AppServer.install();
        stub.app.CoreActions.install();
        stub.gask.GaskStub.install();
        System.out.println("stand-ins on port " + port);
    }
}
