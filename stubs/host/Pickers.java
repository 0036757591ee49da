// Stand-in for the host's system pickers: the answers of the create-document and open-document-tree
// pickers, made in the folder of the document provider stand-in (host.FolderDocumentsProvider).
package host;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.IOException;

public final class Pickers {
    private Pickers() {
    }

    /**
     * What the provider is registered with (as the host's: exported, granting URI permissions,
     * guarded by MANAGE_DOCUMENTS). In Robolectric:
     * Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(Pickers.providerInfo(folder)).get().
     */
    public static ProviderInfo providerInfo(File folder) {
        folder.mkdirs();
        FolderDocumentsProvider.folder = folder;
        synchronized (FolderDocumentsProvider.revoked) {
            FolderDocumentsProvider.revoked.clear();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        info.name = FolderDocumentsProvider.class.getName();
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        return info;
    }

    /**
     * The answer to ACTION_CREATE_DOCUMENT: the user accepts the suggested name (EXTRA_TITLE) in
     * the top folder, or in the subfolder given; the picker makes the empty document.
     */
    public static Intent createDocumentResult(Intent request, String subfolder) {
        String title = request.getStringExtra(Intent.EXTRA_TITLE);
        File dir = subfolder == null ? FolderDocumentsProvider.folder : new File(FolderDocumentsProvider.folder, subfolder);
        dir.mkdirs();
        File file = FolderDocumentsProvider.unique(dir, title != null ? title : "untitled");
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Uri uri = DocumentsContract.buildDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.idOf(file));
        return new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    public static Intent createDocumentResult(Intent request) {
        return createDocumentResult(request, null);
    }

    /**
     * The answer to ACTION_OPEN_DOCUMENT_TREE: the tree URI of the subfolder chosen (made if
     * missing), or of the top folder for null. Choosing a folder grants it again.
     */
    public static Intent openTreeResult(Intent request, String subfolder) {
        File dir = subfolder == null ? FolderDocumentsProvider.folder : new File(FolderDocumentsProvider.folder, subfolder);
        dir.mkdirs();
        String id = FolderDocumentsProvider.idOf(dir);
        synchronized (FolderDocumentsProvider.revoked) {
            FolderDocumentsProvider.revoked.remove(id);
        }
        Uri uri = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, id);
        return new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }

    public static Intent openTreeResult(Intent request) {
        return openTreeResult(request, null);
    }

    /** The grant on a tree is gone (e.g. the user revoked it): the provider refuses the folder. */
    public static void revoke(Uri treeUri) {
        synchronized (FolderDocumentsProvider.revoked) {
            FolderDocumentsProvider.revoked.add(DocumentsContract.getTreeDocumentId(treeUri));
        }
    }
}
