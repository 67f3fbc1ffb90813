/*
 * Central board object that every action of KiBbsServlet shares. It holds the configuration (page
 * size, limits, name, logo, links, closed and admin flags) and a FileDataStorage rooted at the
 * given path. Posting, lookup and deletion are delegated to that storage, and paging turns a page
 * number into thread positions in the storage's order.
 */
package TelsaRix.KiBbs;

import TelsaRix.Util.WebLink;

import java.util.Vector;

/**
 * BBSを管理するクラス。
 *
 *
 */
public class KiBbs {
    // バージョン文字列定数
    private static final String VERSION_STRING = "KiBbs Ver 1.0.0";
    // デフォルトの一ページ当りスレッド数
    private static final int DEFAULT_PAGE_SIZE = 10;
    // デフォルトの最大スレッド数
    private static final int DEFAULT_MAX_THREADS = 20;
    // デフォルトの最大返信記事数
    private static final int DEFAULT_MAX_FOLLOWS = 100;
    // デフォルトの最大リンク数
    public static final int DEFAULT_MAX_LINKS = 10;

    DataStorage mStorage;

    int mPageSize;              // 一ページ当りのスレッド数
    int mMaxThreads;            // 最大スレッド数
    int mMaxFollows;            // 最大返信記事数
    String mRootPath;
    String mName;               // BBS名
    Vector mLink;               // リンク情報
    boolean mClosed;            // 閉鎖中
    boolean mSupportAdminConsole;   // 管理情報の取得をサポートする
    String mLogoImagePath;  // ロゴ画像のURL

    public KiBbs(){
        this(VERSION_STRING, DEFAULT_PAGE_SIZE, DEFAULT_MAX_THREADS, DEFAULT_MAX_FOLLOWS,
                "/", null, false, false);
    }

    /**
     * KiBbs構築子 0またはnullの項目はデフォルト値を使用する。
     */
    public KiBbs(String name,
                 int pageSize,
                 int maxThreads,
                 int maxFollows,
                 String rootPath,
                 String logoImage,
                 boolean closed,
                 boolean supportAdmin) {
        if (name != null) {
            mName = name;
        } else {
            mName = VERSION_STRING;
        }

        // Only exactly zero selects the default; a negative value is kept as given.
        if (pageSize != 0) {
            mPageSize = pageSize;
        } else {
            mPageSize = DEFAULT_PAGE_SIZE;
        }

        if (maxThreads != 0) {
            mMaxThreads = maxThreads;
        } else {
            mMaxThreads = DEFAULT_MAX_THREADS;
        }

        if (maxFollows != 0) {
            mMaxFollows = maxFollows;
        } else {
            mMaxFollows = DEFAULT_MAX_FOLLOWS;
        }

        // Only the name has a fallback for null. rootPath and the logo are kept as given, and a
        // null logo makes hasLogoImage return false.
        mRootPath = rootPath;
        mLogoImagePath = logoImage;
        mLink = new Vector(DEFAULT_MAX_LINKS);

        // 保存形態の初期化（Fileベース）
        mStorage = new FileDataStorage(mMaxThreads, mMaxFollows, mRootPath);

        mClosed = closed;                       // 閉鎖の設定
        mSupportAdminConsole = supportAdmin;    // 管理機能の有効化
    }

    /**
     * Writing the thread may evict the oldest thread when the board is at its thread limit.
     */
    public Thread newThread(String name, String mail, String subject,
            String comment, String key){
        // スレッドの生成
        Thread thread = new Thread(name, mail, subject, comment, key);

        // BBSにこのノードを接続
        mStorage.write(thread);

        return thread;
    }

    /**
     * Returns null and writes nothing in three cases: the parent ID is unknown, it names a reply
     * rather than a thread, or the thread already has mMaxFollows replies. With the default of
     * 100, for example, the 101st reply is refused.
     */
    public Item newItem(String parentId, String name, String mail,
            String subject, String comment, String key) {
        // 返信記事の生成
        Item child = null;

        Item parent = search(parentId);
        if (parent != null && parent instanceof Thread) {
            Thread parentThread = (Thread)parent;
            // 最大返信記事数を超えてないか
            if (parentThread.getLength() < mMaxFollows) {
                child = new Item(name, mail, subject, comment, key);
                // データを接続
                parentThread.add(child);
                // 保存
                mStorage.write(child);
            }
        }

        return child;
    }

    public Item search(String keyId){
        return mStorage.read(keyId);
    }

    public Thread searchThread(String keyId){
        return mStorage.readThread(keyId);
    }

    /**
     * Deletes only when the stored key equals the given one. An unknown id or a different key is
     * ignored without any signal, and a null key never matches because equals(null) is false.
     */
    public void delete(String id, String key){
        Item target = mStorage.read(id);
        if (target != null && target.getKey().equals(key)) {
            mStorage.delete(target);
        }
    }

    public void deleteForce(String id){
        Item target = mStorage.read(id);
        if (target != null) {
            mStorage.delete(target);
        }
    }

    /**
     * Keeps deleting whatever thread is at index 0, since each delete shifts the order list. The
     * loop ends when index 0 is past the end or its file cannot be loaded.
     */
    public void clear(){
        Thread targetThread;

        // スレッドをもう無くなるまで取得して削除
        while ((targetThread = mStorage.readThread(0)) != null) {
            mStorage.delete(targetThread);
        }
    }

    /**
     * Reads positions pageNum times mPageSize through the next mPageSize minus one; for example,
     * page 1 with size 10 reads positions 10 to 19. It stops at the first null, so a short last
     * page or an unreadable thread file ends the page early.
     */
    public Vector getPage(int pageNum){
        Thread thread;
        Vector page = new Vector();

        // 要求されたページを生成して返す。
        for (int i = 0; i < mPageSize; i++) {
            thread = mStorage.readThread(pageNum * mPageSize + i);
            if (thread != null) {
                page.add(thread);
            } else {
                // スレッド数が現在のページ以下になったら終了
                break;
            }
        }

        return page;
    }

    public int getNumOfPages() {
        int totalSpace = mStorage.getLength();
        // Ceiling division: 25 threads at 10 per page gives (25 + 9) / 10 = 3 pages, and an empty
        // board gives 0.
        int numOfPage = (totalSpace + (mPageSize - 1)) / mPageSize;

        return numOfPage;
    }

    public int getMaxFollows(){
        return mMaxFollows;
    }

    public String getName(){
        return mName;
    }

    /**
     * リンクを設定する。
     */
    public void setLink(String linkName, String linkUrl){
        mLink.add(new WebLink(linkName, linkUrl));
    }

    /**
     * リンク情報を取得する。
     */
    public String getLinkName(int num){
        String name = null;
        // An index at or past the size returns null instead of throwing. Links keep the order in
        // which setLink added them.
        if (mLink.size() > num) {
            name = ((WebLink)mLink.get(num)).getName();
        }

        return name;
    }

    /**
     * リンク情報を取得する。
     */
    public String getLinkUrl(int num){
        String url = null;
        if (mLink.size() > num) {
            url = ((WebLink)mLink.get(num)).getUrl();
        }

        return url;
    }

    /**
     * ロゴ画像が設定されているか
     */
    public boolean hasLogoImage(){
        return (mLogoImagePath != null);
    }

    /**
     * ロゴ画像のURLを取得
     * @return ロゴ画像パス
     */
    public String getLogoImagePath(){
        return mLogoImagePath;
    }

    /**
     * このBBSが閉鎖中かどうか
     * @return 結果
     */
    public boolean isClosedBbs(){
        return mClosed;
    }

    /**
     * このBBSが管理機能をサポートするかどうか
     * @return 結果
     */
    public boolean isSupportedAdminConsole(){
        return mSupportAdminConsole;
    }

    public String toString(){
        return VERSION_STRING;
    }
}
