/*
 * Keeps the board on disk as Java-serialized files in one directory. Each thread and each reply is
 * its own ID-plus-.bin file, and thread-order.bin holds a Vector of thread IDs with the most
 * recently active thread first. The constructor loads that Vector once into mThreadOrder, and
 * every change to it is followed by saveOrder so the file tracks memory. The public DataStorage
 * methods are synchronized on this instance and do their file work through the save, load and
 * delete helpers. Failures are swallowed: saves print a stack trace and loads return null.
 */
package TelsaRix.KiBbs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * 書き込みデータをファイル形式で保存するクラス。
 *
 */
public class FileDataStorage implements DataStorage {
    /**
     * Thread IDs in display order. Index 0 is the thread that most recently got a new post, and
     * the last index is the one write(Thread) evicts first.
     */
    Vector mThreadOrder;
    int mMaxThreads;
    int mMaxFollows;
    String mRootPath;

    // スレッドのIDを一覧として保存するファイル名
    static final String THREAD_ORDER_FILE = "thread-order.bin";
    // スレッドを個別に保存するファイル拡張子
    static final String DATA_FILE_SUFFIX = ".bin";

    /**
     * BBSデータを格納するファイルベースデータストレージ
     * を構築します。
     * @param maxThreads 最大スレッド数
     * @param maxFollows 最大返信記事数
     * @param path 保存先ディレクトリ
     */
    public FileDataStorage(int maxThreads, int maxFollows, String path) {
        mMaxThreads = maxThreads;
        mMaxFollows = maxFollows;
        mRootPath = path;

        // スレッドの順番ファイルの読み込み
        mThreadOrder = loadOrder();
    }

    /**
     * Saves the reply's own file first, then loads its parent thread, attaches the reply, moves
     * that thread to index 0, and saves both the thread and the order. If the parent cannot be
     * loaded, only the reply file is written.
     */
    public synchronized void write(Item item){
        // Itemを書き込む
        save(item);

        // 親スレッドを読み込み、Item（子）を接続、保存
        Thread parentThread = (Thread)read(item.getParent());
        if (parentThread != null) {
            parentThread.add(item);

            // このスレッドを頂点に持ってくる
            mThreadOrder.remove(parentThread.getId());
            // Removing before inserting keeps each ID in the list once; for example, order [A, B,
            // C] with a reply to C becomes [C, A, B].
            mThreadOrder.add(0, parentThread.getId());

            save(parentThread);
            saveOrder(mThreadOrder);
        }
    }

    /**
     * Adds a new thread at index 0, first evicting the last thread once the count has reached
     * mMaxThreads. For example, with a limit of 20 and 20 threads, the files of index 19 are
     * deleted and the count stays at 20. Only one thread is evicted per call, so a list already
     * over the limit stays over it.
     */
    public synchronized void write(Thread thread){
        // もしスレッド数が限界越えしてたら、古いものを消す
        if (getLength() >= mMaxThreads) {
            Thread targetThread;
            String targetThreadId;
            // 消すべき古いスレッドを調べる
            targetThreadId = (String)mThreadOrder.get(getLength() - 1);
            // If the oldest thread's file cannot be read, its ID is still dropped below, even
            // though no files are deleted.
            targetThread = readThread(targetThreadId);
            // スレッド本体を削除
            if (targetThread != null) {
                deleteThreadFile(targetThread);
            }
            // つながりを崩す
            mThreadOrder.remove(getLength() - 1);
        }

        // Threadを書き込む
        save(thread);
        // 頂点にくっつける
        mThreadOrder.add(0, thread.getId());

        // BBSデータを保存
        saveOrder(mThreadOrder);
    }

    /**
     * For a Thread, its ID leaves the order and its file is deleted along with every ID its
     * iterator yields. For a plain reply, the reply is removed from its parent thread and the
     * thread is re-saved before the reply file is deleted. A reply whose parent cannot be loaded
     * is left untouched.
     */
    public synchronized void delete(Item item){
        if (item instanceof Thread) {
            Thread thread = (Thread) item;
            // スレッドの方を削除
            mThreadOrder.remove(thread.getId());
            saveOrder(mThreadOrder);

            // スレッドの本体を削除
            deleteThreadFile(thread);
        } else {
            // スレッドを読んで、Itemを削除
            Thread thread = readThread(item.getParent());
            if (thread != null) {
                thread.delete(item);
                save(thread);

                // Itemを削除
                deleteItemFile(item);
            }
        }
    }

    public synchronized Item read(String id){
        return load(id);
    }

    public synchronized Thread readThread(String id){
        return loadThread(id);
    }

    public synchronized Thread readThread(int index){
        Thread thread = null;

        // Only an index past the end returns null without a read, and a listed ID whose file
        // cannot be loaded also gives null. A negative index reaches Vector.get, which throws.
        if (getLength() > index) {
            thread = readThread((String)mThreadOrder.get(index));
        }

        return thread;
    }

    public synchronized int getLength(){
        return mThreadOrder.size();
    }

    /**
     * スレッドの保存
     * @param p_thread 保存するスレッド
     */
    public void save(Thread p_thread) {
        FileOutputStream fileOut;
        ObjectOutputStream objOut;

        try {
            fileOut = new FileOutputStream(mRootPath + "/" + 
                                                        p_thread.getId() + 
                                                        DATA_FILE_SUFFIX);
            objOut = new ObjectOutputStream(fileOut);

            objOut.writeObject(p_thread);
            objOut.flush();
            fileOut.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 記事の保存
     * @param p_item 保存する記事
     */
    public void save(Item p_item) {
        FileOutputStream fileOut;
        ObjectOutputStream objOut;

        try {
            fileOut = new FileOutputStream(mRootPath + "/" + p_item.getId() + DATA_FILE_SUFFIX);
            objOut = new ObjectOutputStream(fileOut);

            objOut.writeObject(p_item);
            objOut.flush();
            fileOut.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * スレッドの読み込み
     * @return 読み込んだデータ
     */
    public Thread loadThread(String id) {
        FileInputStream fileIn;
        ObjectInputStream objIn;
        Thread thread = null;

        try {
            fileIn = new FileInputStream(mRootPath + "/" + id + DATA_FILE_SUFFIX);
            objIn = new ObjectInputStream(fileIn);

            // A file holding a non-Thread object also gives null, because the ClassCastException
            // is caught as well.
            thread = (Thread)objIn.readObject();
            fileIn.close();
        } catch (Exception ex) {
            // 読み込めない場合にはnullを返す
            thread = null;
        }

        return thread;
    }

    /*
     * 記事の読み込み
     * @return 読み込んだデータ
     */
    public Item load(String id) {
        FileInputStream fileIn;
        ObjectInputStream objIn;
        Item item = null;

        try {
            fileIn = new FileInputStream(mRootPath + "/" + id + DATA_FILE_SUFFIX);
            objIn = new ObjectInputStream(fileIn);

            item = (Item)objIn.readObject();
            fileIn.close();
        } catch (Exception ex) {
            // 読み込めない場合にはnullを返す
            item = null;
        }

        return item;
    }

    public void deleteThreadFile(Thread thread){
        File targetFile;
        String id;

        // 親スレッドを削除
        targetFile = new File(mRootPath + "/" + thread.getId() + DATA_FILE_SUFFIX);
        targetFile.delete();

        // 木の枝部分を削除。
        Iterator i = thread.iterator();
        while (i.hasNext()) {
            id = (String) i.next();
            targetFile = new File(mRootPath + "/" + id + DATA_FILE_SUFFIX);
            targetFile.delete();
        }
    }

    public void deleteItemFile(Item item){
        File targetFile;
        // Itemのファイルを削除
        targetFile = new File(mRootPath + "/" + item.getId() + DATA_FILE_SUFFIX);
        targetFile.delete();
    }

    /*
     * スレッドの順番の保存
     * @param order スレッドIDの一覧
     */
    public void saveOrder(Vector order) {
        FileOutputStream fileOut;
        ObjectOutputStream objOut;

        try {
            fileOut = new FileOutputStream(mRootPath + "/" + THREAD_ORDER_FILE);
            objOut = new ObjectOutputStream(fileOut);

            objOut.writeObject(order);
            objOut.flush();
            fileOut.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * スレッドの順番の読み込み
     * @return 読み込んだデータ
     */
    public Vector loadOrder() {
        FileInputStream fileIn;
        ObjectInputStream objIn;
        Vector orderData;

        try {
            fileIn = new FileInputStream(mRootPath + "/" + THREAD_ORDER_FILE);
            objIn = new ObjectInputStream(fileIn);

            // A missing or unreadable order file gives an empty list, so a fresh directory starts
            // as an empty board.
            orderData = (Vector)objIn.readObject();
            fileIn.close();
        } catch (Exception ex) {
            // 読み込めない場合には新規作成
            orderData = new Vector();
        }

        return orderData;
    }
}
