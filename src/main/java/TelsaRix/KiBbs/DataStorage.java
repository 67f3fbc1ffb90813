package TelsaRix.KiBbs;

/**
 * Storage contract the board uses to persist threads and replies by ID and to reach threads by
 * their position in display order.
 */
public interface DataStorage {
    public void write(Item item);
    public void write(Thread thread);
    public void delete(Item item);
    public Item read(String id);
    public Thread readThread(String id);
    public Thread readThread(int index);
    public int getLength();
}
