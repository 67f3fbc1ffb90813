/*
 * Marks an Action whose perform writes the response itself, so the servlet forwards nowhere
 * afterwards.
 */
package TelsaRix.Servlet;

/**
 * レスポンスを自ら書き出すアクション。実行後にフォワードは行われない。
 */
public abstract class EmbeddedAction extends Action {
    public EmbeddedAction() {
    }
}
