package unnamed;

import java.util.ArrayList;

/** Stand-in for a Firebase client message builder whose clone() copies deeply. */
public final class ClientCopy implements Cloneable {
    public ArrayList<Object> values = new ArrayList<>();

    @Override
    public ClientCopy clone() {
        ClientCopy copy = new ClientCopy();
        copy.values.addAll(values);
        return copy;
    }
}
