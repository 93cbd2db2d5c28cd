return "a.b"
