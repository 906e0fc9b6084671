package com.aldavel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import stubserver.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private ServiceStandIn service;

	@Before
	public void start() throws Exception {
		service = ServiceStandIn.start();
	}

	@After
	public void stop() {
		service.stop();
	}

	@Test
	public void getResponseParsesTheServiceReplyAndSendsNothingForNoParameters() throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("id", "Settings");
		Document doc = WebService.getResponse(params);
		assertEquals("false", doc.getElementsByTagName("ShowLoginPopupAtStartup").item(0).getTextContent());
		assertEquals("http://" + service.address() + "/ImageResizer.aspx",
				doc.getElementsByTagName("ImageResizerAddress").item(0).getTextContent());
		assertNull(WebService.getResponse(new HashMap<String, String>()));
		assertNull(WebService.getResponse(null));
	}
}
