package com.evrania.example;

import android.app.Activity;
import android.os.Bundle;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's part in using the SDK, and no more: it starts the stand-in server, points the SDK at
 * it before the first SDK call, then calls init, register, loginWithAccountPassword and
 * gameRoleAccountLogin, printing each result.
 */
public class ExampleGameActivity extends Activity {
	/** The lines printed so far. */
	public final List<String> printed = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StubServer server = StubServer.start(0);
		R2Constants.SDK_DOMAIN = server.url();
		R2Constants.PAY_DOMAIN = server.url();

		final R2SDK sdk = R2SDK.getInstance(this);
		sdk.init();
		final String mail = "player" + System.currentTimeMillis() + "@mail.example", password = "secret1";
		sdk.register(mail, password, new Printer<ResponseLoginData>("register") {
			void next(ResponseLoginData registered) {
				sdk.loginWithAccountPassword(mail, password, new Printer<ResponseLoginData>("loginWithAccountPassword") {
					void next(ResponseLoginData player) {
						// A new role: the SDK sends createRole, then gameLogin, and gives the login's result.
						sdk.gameRoleAccountLogin(ExampleGameActivity.this, player.getR2Uid(), "server1", "role1", "Hero", "1",
								true, new Printer<>("gameRoleAccountLogin"));
					}
				});
			}
		});
	}

	/** Prints each result, then goes on with the next step on success. */
	class Printer<T extends ResponseData> implements R2Callback<T> {
		private final String call;

		Printer(String call) {
			this.call = call;
		}

		void next(T result) {
		}

		@Override
		public void onSuccess(T result) {
			String line = call + ": code=" + result.getCode();
			if (result instanceof ResponseLoginData) {
				ResponseLoginData login = (ResponseLoginData) result;
				line += ", muid=" + login.getR2Uid() + ", token=" + login.getToken();
			}
			print(line);
			next(result);
		}

		@Override
		public void onError(R2Error error) {
			print(call + ": code=" + error.getCode() + ", msg=" + error.getDesc());
		}

		@Override
		public void onCancel() {
			print(call + ": no answer");
		}
	}

	private void print(String line) {
		System.out.println(line);
		printed.add(line);
	}
}
