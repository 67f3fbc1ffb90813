/*
 * Main board servlet. init reads the init parameters and builds one KiBbs whose files live under
 * the web app's WEB-INF directory. It then adds the configured links and registers one action per
 * function ID, all sharing that board. Parameters that are missing or not numeric are passed on as
 * 0 or null, so KiBbs applies its defaults. Because the same KiBbs serves every request,
 * concurrent posts meet only in FileDataStorage's synchronized methods.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.ActionOrientedServlet;

import javax.servlet.ServletConfig;

/**
 * BBSのサーブレット
 *<pre>
 * <servlet-name>ServletName</servlet-name>
 * <servlet-class>TelsaRix.KiBbs.KiBbsServlet</servlet-class>
 * <jsp-file>/kibbsf.jsp</jsp-file>
 * <!-- 1ページ当りのスレッド数 -->
 *  <init-param>
 *   <description></description>
 *   <param-name>pagesize</param-name>
 *  <param-value>10</param-value>
 *  </init-param>
 * <!-- 最大スレッド数 -->
 *  <init-param>
 *   <description></description>
 *   <param-name>maxthreads</param-name>
 *  <param-value>30</param-value>
 *  </init-param>
 * <!-- 最大返信記事数。これ以上は書き込みできない -->
 *  <init-param>
 *   <description></description>
 *   <param-name>maxfollows</param-name>
 *  <param-value>100</param-value>
 *  </init-param>
 * <!-- BBS名 -->
 *  <init-param>
 *   <description></description>
 *   <param-name>bbsname</param-name>
 *  <param-value>TESTBBS</param-value>
 *  </init-param>
 * <!-- BBSロゴ用画像パス -->
 *  <init-param>
 *   <description></description>
 *   <param-name>bbsimage</param-name>
 *  <param-value>/sample.jpeg</param-value>
 *  </init-param>
 * <!-- リンク1つめ(該当パラメータが存在しないとそれ以降の登録は無視される) -->
 *  <init-param>
 *   <description></description>
 *   <param-name>link-name0</param-name>
 *  <param-value>TEST_MAIL</param-value>
 *  </init-param>
 *  <init-param>
 *   <description></description>
 *   <param-name>link-url0</param-name>
 *  <param-value>リンクURL1</param-value>
 *  </init-param>
 * <!-- リンクN本目 -->
 *  <init-param>
 *   <description></description>
 *   <param-name>link-name(N - 1)</param-name>
 *  <param-value>リンク名N</param-value>
 *  </init-param>
 *  <init-param>
 *   <description></description>
 *   <param-name>link-url(N - 1)</param-name>
 *  <param-value>リンクURLN</param-value>
 *  </init-param>
 * <!-- 最後のparam-nameがlink-name9の場合は追加不可能 -->
 * <!-- BBSを閉鎖する。(true/false) -->
 *  <init-param>
 *   <description></description>
 *   <param-name>closed</param-name>
 *  <param-value>false</param-value>
 *  </init-param>
 * <!-- 管理機能を有効にする。(true/false) 完全な管理者権限がクライアントに与えられるので要注意！-->
 *  <init-param>
 *   <description></description>
 *   <param-name>supportconsole</param-name>
 *  <param-value>false</param-value>
 *  </init-param>
 *</pre>
 *
 *
 */
public class KiBbsServlet extends ActionOrientedServlet {
    /**
     * The single board that init builds and hands to every action; it stays null until init runs.
     */
    private KiBbs mBbs;

    // 定義された機能のID
    public static final int FUNC_ID_NEW_THREAD = 1;
    public static final int FUNC_ID_DELETE = 2;
    public static final int FUNC_ID_NEW_FOLLOW = 3;
    public static final int FUNC_ID_REF_PAGE = 4;
    public static final int FUNC_ID_FOLLOWING = 5;
    public static final int FUNC_ID_CREATING = 10;
    public static final int FUNC_ID_REF_THREAD = 11;
    public static final int FUNC_ID_REF_FOLLOW = 12;
    /**
     * These two IDs have the same numbers as AdminConsoleServlet's, but here they map to
     * DumpAction and RestoreAction, the main-servlet side of dump and restore.
     */
    public static final int FUNC_ID_DUMP = 20;
    public static final int FUNC_ID_RESTORE = 21;

    public KiBbsServlet() {
    }

    /*
     * サーブレット初期化(Web-APPの開始でのみ呼ばれる)
     */
    public void init(){
        super.init();
        int pageSize = 0;
        int maxThreads = 0;
        int maxFollows = 0;
        String tmpStr;
        String bbsName = null;
        String bbsImage = null;
        boolean closed;
        boolean supportConsole;

        // 1ページ当りのスレッド数の取得
        tmpStr = getInitParameter("pagesize");
        if (tmpStr != null) {
            try {
                // A non-numeric value becomes 0, which KiBbs replaces with its default; for
                // example, pagesize=abc gives 10 threads per page.
                pageSize = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ex) {
                pageSize = 0;   // デフォルト値を使用
            }
        }
        // 最大スレッド数の取得
        tmpStr = getInitParameter("maxthreads");
        if (tmpStr != null) {
            try {
                maxThreads = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ex) {
                maxThreads = 0;   // デフォルト値を使用
            }
        }
        // 最大返信記事数の取得
        tmpStr = getInitParameter("maxfollows");
        if (tmpStr != null) {
            try {
                maxFollows = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ex) {
                maxFollows = 0;   // デフォルト値を使用
            }
        }
        // BBS名
        bbsName = getInitParameter("bbsname");
        // BBS画像
        bbsImage = getInitParameter("bbsimage");

        // 閉鎖中かどうか
        closed = false;
        tmpStr = getInitParameter("closed");
        if (tmpStr != null) {
            try {
                // new Boolean(String) is true only for "true" in any letter case; any other text,
                // such as yes or 1, gives false without an exception.
                closed = (new Boolean(tmpStr)).booleanValue();
            } catch (NumberFormatException ex) {
                closed = false;
            }
        }

        // 管理機能の有効化
        supportConsole = false;
        tmpStr = getInitParameter("supportconsole");
        if (tmpStr != null) {
            try {
                // This flag is what AcDumpAction and AcRestoreAction check through
                // isSupportedAdminConsole; when it is false, both return -1.
                supportConsole = (new Boolean(tmpStr)).booleanValue();
            } catch (NumberFormatException ex) {
                supportConsole = false;
            }
        }

        // BBSの生成
        // データの保存先としてルートパスを設定
        ServletConfig config = getServletConfig();
        // getRealPath returns null when the container cannot map the path to a directory, and that
        // null is then passed to KiBbs as the storage root.
        String rootPath = config.getServletContext().getRealPath("/WEB-INF");
        mBbs = new KiBbs(
                        bbsName, pageSize, maxThreads, maxFollows, rootPath, bbsImage,
                        closed, supportConsole);

        // リンクの追加
        for(int cnt = 0; cnt < KiBbs.DEFAULT_MAX_LINKS; cnt++){
            tmpStr = getInitParameter("link-name" + cnt);
            String tmpLinkUrl = getInitParameter("link-url" + cnt);

            // どちらかのリンク情報がなかったらもう登録無視。
            if (tmpStr == null || tmpLinkUrl == null) {
                break;
            } else {
                mBbs.setLink(tmpStr, tmpLinkUrl);
            }
        }

        // アクションの初期化
        initActions();
    }

    /*
     * アクションの追加
     */
    private void initActions(){
        // ページの参照
        RefPageAction action = new RefPageAction(mBbs);

        // The same RefPageAction instance serves function 4 and the default, so both paths behave
        // identically.
        addAction(FUNC_ID_REF_PAGE, action);

        // 機能IDが未定義の場合にはこれを実行
        addDefaultAction(action);

        // 新規作成ページ
        addAction(FUNC_ID_NEW_THREAD, new NewThreadAction(mBbs));
        // 削除ページ
        addAction(FUNC_ID_DELETE, new DeleteAction(mBbs));
        //　追加レスの書き込み
        addAction(FUNC_ID_NEW_FOLLOW, new NewFollowAction(mBbs));
        // 返信作成ページ
        addAction(FUNC_ID_FOLLOWING, new FollowingAction(mBbs));

        // スレッド作成ページ
        addAction(FUNC_ID_CREATING, new CreatingAction(mBbs));
        // スレッドの参照
        addAction(FUNC_ID_REF_THREAD, new RefThreadAction(mBbs));
        // 返信記事の参照
        addAction(FUNC_ID_REF_FOLLOW, new RefFollowAction(mBbs));

        //　ダンプ処理
        addAction(FUNC_ID_DUMP, new DumpAction(mBbs));
        //　リストアの実行ページ
        addAction(FUNC_ID_RESTORE, new RestoreAction(mBbs));
    }
}
