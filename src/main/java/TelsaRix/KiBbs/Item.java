package TelsaRix.KiBbs;

import java.io.Serializable;
import java.util.Date;

/**
 * BBSの書き込み記事の単一記事を管理するクラス。
 *
 *
 */
public class Item implements Serializable {
    private String mName;       // 作者名
    private String mMail;       // メールアドレス
    private String mSubject;    // 件名
    private String mComment;    // コメント
    private String mId;         // ID
    private Date mDate;         // 作成日時
    private String mKey;        // 削除用キー
    private String mParent;     // 親記事ID

    protected static long mNumber = 0;

    // コンストラクタ
    public Item(String name,
                String mail,
                String subj,
                String comment,
                String key) {
        mName = name;
        mMail = mail;
        mSubject = subj;
        mComment = comment;
        mDate = new Date();
        mKey = key;
        // 同時に作られた記事が同じIDにならないよう、番号の採番は一度に一つずつ
        synchronized (Item.class) {
            mId = "" + mDate.getTime() + mNumber;
            mNumber++;
        }
        mParent = null;
    }

    /**
     * p_threadとの親子関係の設定を行う。
     * @param p_thread 親にするスレッド
     */
    public void attach(Thread p_thread) {
        mParent = p_thread.getId();
    }

    /**
     * 与えられたItemと同じかどうかの判断を行う。
     * @return 結果
     */
    public boolean equals(Item p_Item) {
        return mId.equals(p_Item.getId());
    }

    /**
    * 自身の記事情報の取得
    * @return 記事情報
    */
    public String getName() {
        return mName;
    }

    /**
    * 自身の記事情報の取得
    * @return 記事情報
    */
    public String getSubject() {
        return mSubject;
    }

    /**
    * 自身の記事情報の取得
    * @return 記事情報
    */
    public String getComment() {
        return mComment;
    }

    /**
    * 自身の記事情報の取得
    * @return 記事情報
    */
    public String getId() {
        return mId;
    }

    /**
    * 自身の記事情報の取得
    * @return 日時
    */
    public Date getDate() {
        return mDate;
    }

    /**
    * 自身の記事情報の取得
    * @return 記事情報
    */
    public String getKey() {
        return mKey;
    }

    /**
    * 自身の記事情報の取得
    * @return 親の記事のID
    */
    public String getParent() {
        return mParent;
    }

    /**
    * 自身の記事情報の取得
    * @return メールアドレス
    */
    public String getMail() {
        return mMail;
    }
}
