package com.evrania.example;

import static org.junit.Assert.assertEquals;

import com.evrania.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Runs the example game: mvn -B test -Dtest=ExampleTest */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (class loader), so the SDK's statics the example sets are not those of other tests.
@Config(instrumentedPackages = "com.evrania.example")
public class ExampleTest {

	@Test
	public void runsTheExample() {
		List<String> printed = Robolectric.buildActivity(ExampleGameActivity.class).setup().get().printed;
		TestSupport.await(() -> printed.size() == 3 || printed.stream().anyMatch(line -> !line.contains("code=0")));
		assertEquals(3, printed.stream().filter(line -> line.contains("code=0")).count());
	}
}
