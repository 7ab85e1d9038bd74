package com.altato.autotranslation.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of TranslationService_Old, in the shape aidl gives it; the service runs in the
 * app's own process, so the Stub is handed back as it is.
 */
public interface ITranslationService_Old extends IInterface {

	public static abstract class Stub extends Binder implements ITranslationService_Old {
		private static final String DESCRIPTOR = "com.altato.autotranslation.service.ITranslationService_Old";

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
			// object itself.
			attachInterface(this, DESCRIPTOR);
		}

		public static ITranslationService_Old asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// Only a Stub living in this process is found this way; a binder from another process
			// gives null, because no proxy is ever built.
			return (ITranslationService_Old)obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * Applies the stored CLIPBOARD_AUTO_TRANSLATION flag.
	 */
	public void startTranslation() throws RemoteException;

	public void startForeground(boolean isForeground, boolean isState) throws RemoteException;
}
