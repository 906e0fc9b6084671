package stubserver;

import java.util.Map;

import stubserver.ServiceStandIn.Reply;

/** The program's calls to the XML service ("id=..."), answered from the stand-in's state. */
class ProgramApi {

	final ServiceStandIn service;

	ProgramApi(ServiceStandIn service) {
		this.service = service;
		service.api("Settings", r -> settings());
	}

	Reply settings() {
		StringBuilder xml = new StringBuilder("<items><item>");
		for (Map.Entry<String, String> e : service.state.settings.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(ServiceStandIn.esc(e.getValue().replace("{base}", "http://" + service.address()))).append("</").append(e.getKey()).append('>');
		}
		return Reply.xml(xml.append("</item></items>").toString());
	}
}
