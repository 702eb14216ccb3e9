/*
 * Value that pairs a required cell id with a bookstore id, compared and hashed over both fields.
 */
package app.media;

import java.util.Objects;
import runtime.Checks;


public final class CellConfig {

    public final String cellId;
    public final String bookstoreId;

    public CellConfig(String cellId, String bookstoreId) {
        // Only cellId is checked for null; bookstoreId is stored as given.
        Checks.checkNotNullParameter(cellId, "cellId");
        this.cellId = cellId;
        this.bookstoreId = bookstoreId;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CellConfig)) {
            return false;
        }
        CellConfig cellconfig = (CellConfig) object;
        // Both fields must match for two configs to be equal.
        if (!Checks.areEqual(cellId, cellconfig.cellId)) {
            return false;
        }
        if (!Checks.areEqual(bookstoreId, cellconfig.bookstoreId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as 31 * cellId hash + bookstoreId hash; a null bookstoreId hashes as 0.
        return Objects.hashCode(bookstoreId) + (cellId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CellConfig(cellId=" + cellId + ", bookstoreId=" + bookstoreId + ")";
    }
}
