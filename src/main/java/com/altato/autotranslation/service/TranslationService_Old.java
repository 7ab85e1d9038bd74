package com.altato.autotranslation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service MainActivity_Old binds; it hands the work on to TranslationService.
 */
public class TranslationService_Old extends Service {

	private final ITranslationService_Old.Stub binder = new ITranslationService_Old.Stub() {
		@Override
		public void startTranslation() {
			// Re-applies the stored flag; Start and Stop write that same value back before
			// starting or stopping the service.
			if (TranslationService.IsActive(TranslationService_Old.this))
				TranslationService.Start(TranslationService_Old.this);
			else
				TranslationService.Stop(TranslationService_Old.this);
		}

		// isState is never read; when isForeground is false, nothing happens.
		@Override
		public void startForeground(boolean isForeground, boolean isState) {
			// Shows the running service's status notification again, as the stored choice allows.
			if (isForeground)
				TranslationService.ShowNotification(TranslationService_Old.this, TranslationService.IsShowNotification(TranslationService_Old.this));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
