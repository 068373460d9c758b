/*
 * Decides, each time run is called, whether to call the subclass's doUpload: the upload period
 * must have passed since the last attempt, and the device must be on Wi-Fi or have held the same
 * cell tower for over five minutes with signal above -100. run records when the tower id changes;
 * force uploads unconditionally and forceTry backdates the tower time so only the period and
 * signal or Wi-Fi checks remain.
 */
package uk.co.belvinia.engine2.util;

import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.travel.PositionProvider;

public abstract class AbstractUploader implements Runnable {
	private static final long FIVE_MINUTES = 1000 * 60 * 5;
	private static final int ONE_MINUTE = 1000 * 60;

	private static Logger log = Injector.getStatic(Logger.class);
	
	private int _lastCellTowerId;
	private long _timeAquiredCellTower;
	private long _lastUploadAttempt = 0;
	private long _lastUploadSuccess = 0;
	
	private final PositionProvider _positionProvider;
	private Device _device;
	private int uploadPeriodInMinutes;
	private int defaultUploadPeriodInMinutes;
	
	public AbstractUploader(PositionProvider positionProvider, Device device, int uploadPeriodInMinutes) {
		_positionProvider = positionProvider;
		_device = device;
		this.uploadPeriodInMinutes = uploadPeriodInMinutes;
		this.defaultUploadPeriodInMinutes = uploadPeriodInMinutes;
	}
	
	protected boolean isSuitableUploadTime() {
		//has the upload period passed AND your connected to Wifi or you've got a cell signal and not moved cell tower for five minutes and the cell signal is > -100
		return getNextUploadTime() < _device.getTime() && (_device.isWifiActive() || (_timeAquiredCellTower < (_device.getTime() - FIVE_MINUTES) && _positionProvider.getCellSignalStrength() > -100));
	}

	public long getNextUploadTime() {
		// E.g. a period of 15 and a last attempt at 60000 ms give 960000 ms; with no attempt yet
		// the check passes once device time exceeds one period.
		return _lastUploadAttempt + (uploadPeriodInMinutes * ONE_MINUTE);
	}
	
	public int getUploadPeriodInMinutes() {
		return uploadPeriodInMinutes;
	}
	
	public long getLastUploadAttempt() {
		return _lastUploadAttempt;
	}
	
	public long getLastUploadSuccess() {
		return _lastUploadSuccess;
	}
	
	public void run() {		
		int cellTowerId = _positionProvider.getCellTowerId();
		// Tower ids start at 0, so the first nonzero id resets the acquisition time.
		if(cellTowerId != _lastCellTowerId) {
			_timeAquiredCellTower = _device.getTime();
			_lastCellTowerId = cellTowerId;
		}
		
		if(isSuitableUploadTime()) {
			log.debug("Stable signal detected");
			_lastUploadAttempt = _device.getTime();
			
			doUpload();
			
			// Reached only if doUpload returns without throwing, so the success time then equals
			// the attempt time.
			_lastUploadSuccess = _lastUploadAttempt;
		}
	}
	
	public void setUploadPeriodInMinutes(int uploadPeriodInMinutes) {
		// Zero or negative restores the period given to the constructor.
		if(uploadPeriodInMinutes <= 0) {
			this.uploadPeriodInMinutes = this.defaultUploadPeriodInMinutes;
		} else {
			this.uploadPeriodInMinutes = uploadPeriodInMinutes;
		}
	}
	
	public Runnable force() {
		return new Runnable() {
			@Override
			public void run() {
				_lastUploadAttempt = _device.getTime();
				
				doUpload();
				
				_lastUploadSuccess = _lastUploadAttempt;
			}
		};
	}
	
	public Runnable forceTry() {
		return new Runnable() {
			@Override
			public void run() {
				_timeAquiredCellTower = _device.getTime() - FIVE_MINUTES - 1000;
				AbstractUploader.this.run();
			}
		};
	}
	
	public abstract void doUpload();
}
