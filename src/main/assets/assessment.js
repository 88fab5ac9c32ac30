// Stranka vybraneho znamkovani
function change_Assessment() {
	location.href = document.getElementById("Assessment").value;
}

// Popisek znamky u kurzoru
var mysX = 0, mysY = 0;
document.onmousemove = function (e) { mysX = e.pageX; mysY = e.pageY; };

function ddrivetip(text, pozadi, barva, sirka) {
	var tip = document.getElementById("tooltip");
	tip.innerHTML = text;
	tip.style.backgroundColor = pozadi;
	tip.style.color = barva;
	tip.style.width = sirka + "px";
	tip.style.left = (mysX + 10) + "px";
	tip.style.top = (mysY + 10) + "px";
	tip.style.visibility = "visible";
}

function hideddrivetip() {
	document.getElementById("tooltip").style.visibility = "hidden";
}
