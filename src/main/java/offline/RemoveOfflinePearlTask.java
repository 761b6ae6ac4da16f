package offline;

import app.background.BackgroundTask;
import app.background.BaseTask;
import app.background.NetworkExecutor;
import app.data.OfflinePearlDao;
import app.database.PearlUtils;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.service.offline.AddNodeToDropzoneService;

import dropzone2.AddNodeToDropzoneTask;

import java.util.ArrayList;

/**
 * Deletes an offline pearl's row, once the pearl has reached the server, off the calling thread,
 * then starts the upload of its file under the pearl's url id. execute takes the pearl's id.
 */
public final class RemoveOfflinePearlTask extends BackgroundTask {
    public final AddNodeToDropzoneService service;
    public final OfflinePearl pearl;

    public RemoveOfflinePearlTask(AddNodeToDropzoneService service, OfflinePearl pearl) {
        super("AddNodeToDropzoneService");
        this.service = service;
        this.pearl = pearl;
    }

    @Override
    public Object doInBackground(Object... params) {
        Integer[] ids = (Integer[]) params;
        OfflinePearlDao dao = OfflinePearlDao.getInstance(service);
        ArrayList rowIds = new ArrayList();
        rowIds.add(ids[0]);
        dao.openDatabase();
        try {
            dao.removeIds(rowIds);
        } finally {
            dao.close2();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        PearlUtils.toLogString("offline pearl removed", pearl.id);
        new AddNodeToDropzoneTask(service, pearl.deserializeAmf().height, pearl.resourceInfo).execute();
    }

    @Override
    public BaseTask getExecutor() {
        return NetworkExecutor.INSTANCE;
    }
}
